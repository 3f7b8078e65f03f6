// Stand-in for Microsoft's sign-in service (replacement of OpenAuth's MicrosoftAuthenticator): the
// accounts of stubs/src/main/resources/standin-accounts.txt (email,password,name,uuid) are the only
// accounts. A refresh token is "<uuid>.<sha-256 of uuid and password>", so only the account's own
// password can have made it, and it still signs in after a restart.
package fr.litarvan.openauth.microsoft;

import fr.litarvan.openauth.microsoft.model.response.MinecraftProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.UUID;

/**
 * Unlike OpenAuth, which signs in through Microsoft's online services, this stub checks the email
 * (ignoring case) and password against the lines of the bundled standin-accounts.txt resource, and
 * derives refresh tokens from those lines.
 */
public class MicrosoftAuthenticator
{
    public MicrosoftAuthResult loginWithCredentials(String email, String password) throws MicrosoftAuthenticationException
    {
        for (String[] account : accounts())
            if (account[0].equalsIgnoreCase(email) && account[1].equals(password))
                return result(account);
        throw new MicrosoftAuthenticationException("Invalid credentials or tokens");
    }

    public MicrosoftAuthResult loginWithRefreshToken(String refreshToken) throws MicrosoftAuthenticationException
    {
        for (String[] account : accounts())
            if (refreshToken(account).equals(refreshToken))
                return result(account);
        throw new MicrosoftAuthenticationException("Invalid refresh token");
    }

    private static MicrosoftAuthResult result(String[] account) throws MicrosoftAuthenticationException
    {
        // The access token is a new random UUID, not one issued by Minecraft's services.
        return new MicrosoftAuthResult(new MinecraftProfile(account[2], account[3]), UUID.randomUUID().toString(), refreshToken(account));
    }

    private static String refreshToken(String[] account) throws MicrosoftAuthenticationException
    {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((account[3] + ":" + account[1]).getBytes(StandardCharsets.UTF_8));
            return account[3] + "." + HexFormat.of().formatHex(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new MicrosoftAuthenticationException(e.toString());
        }
    }

    private static String[][] accounts() throws MicrosoftAuthenticationException
    {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                MicrosoftAuthenticator.class.getResourceAsStream("/standin-accounts.txt"), StandardCharsets.UTF_8))) {
            return reader.lines().filter(l -> !l.isBlank() && !l.startsWith("#")).map(l -> l.trim().split(",")).toArray(String[][]::new);
        } catch (IOException | NullPointerException e) {
            throw new MicrosoftAuthenticationException("Sign-in service unavailable: " + e);
        }
    }
}
