/*
 * Runs five ordered steps on one launcher instance, each starting from the screen the last one
 * left. Empty fields and a wrong password keep the sign-in screen, a remembered sign-in reaches
 * home and survives determinePanel, logout clears the stored tokens, and a refused remembered
 * token falls back to sign-in. Steps 3 to 5 rely on the screen and saved state left before them,
 * hence the Order annotations.
 */
package fr.brariZo.beyondtheseas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.theshark34.openlauncherlib.util.Saver;

import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 2, 3 and 6: sign in, remember me and the next start, log out. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SignInTest {

    @BeforeAll
    static void start() throws Exception {
        TestGame.start();
    }

    @Test
    @Order(1)
    void emptyFieldsShowTheirError() throws Exception {
        // A single space in the email is expected to count as empty.
        TestGame.signIn(" ", "");
        assertTrue(TestGame.dialogMessage().contains("please fill the fields"));
        assertInstanceOf(AuthPanel.class, TestGame.content());
    }

    @Test
    @Order(2)
    void anotherAccountsPasswordIsRefused() throws Exception {
        // Luffy's email with Zoro's password must be refused; the wait then covers the fields
        // being enabled again after the failed attempt.
        TestGame.signIn(TestGame.LUFFY, TestGame.ZORO_PASSWORD);
        assertTrue(TestGame.dialogMessage().contains("valid MICROSOFT email and password"));
        TestGame.waitFor("the fields enabled again", () -> AuthPanel.usernameField.isEnabled());
        assertInstanceOf(AuthPanel.class, TestGame.content());
    }

    @Test
    @Order(3)
    void rememberedSignInOpensHomeAndSignsInAgainOnTheNextStart() throws Exception {
        // Remember me is ticked before signing in, so the tokens are saved in auth.properties.
        TestGame.click(500, 527); // remember me
        TestGame.signIn(TestGame.LUFFY, TestGame.LUFFY_PASSWORD);
        TestGame.waitFor("the home screen", () -> TestGame.content() instanceof LauncherPanel);
        assertEquals("LUFFY", ((JLabel) TestGame.at(1000, 200)).getText());

        Saver onDisk = new Saver(Launcher.DIR.resolve("auth.properties"));
        assertEquals("true", onDisk.get("remember"));
        // Calling determinePanel again imitates the next start: with remember set it must sign in
        // from the saved token and show home.
        LauncherFrame.getInstance().determinePanel();
        assertInstanceOf(LauncherPanel.class, TestGame.content());
        assertEquals("Luffy", Launcher.getAuthInfos().getUsername());
        assertEquals(TestGame.LUFFY_UUID, Launcher.getAuthInfos().getUuid());
    }

    @Test
    @Order(4)
    void logoutForgetsTheAccount() throws Exception {
        // On the home screen this spot is logout; on the settings screen the same spot is Back.
        TestGame.click(90, 35);
        TestGame.waitFor("the sign-in screen", () -> TestGame.content() instanceof AuthPanel);
        String saved = Files.readString(Launcher.DIR.resolve("auth.properties"));
        assertTrue(saved.contains("remember=false"));
        assertTrue(!saved.contains("msRefreshToken") && !saved.contains("msAccessToken"));
        assertNull(Launcher.getAuthInfos());

        LauncherFrame.getInstance().determinePanel();
        assertInstanceOf(AuthPanel.class, TestGame.content());
    }

    @Test
    @Order(5)
    void refusedRememberedTokenOnStartShowsSignIn() throws Exception {
        // Writing expired tokens through the frame's own Saver and rerunning main imitates a start
        // whose remembered tokens the sign-in service refuses.
        LauncherFrame.getSaver().set("remember", "true");
        LauncherFrame.getSaver().set("msRefreshToken", "expired");
        LauncherFrame.getSaver().set("msAccessToken", "expired");
        LauncherFrame.main(new String[0]);
        assertInstanceOf(AuthPanel.class, TestGame.content());
    }
}
