// Stand-in: replacement of OpenAuth's MicrosoftAuthenticationException, written for this launcher.
package fr.litarvan.openauth.microsoft;

public class MicrosoftAuthenticationException extends Exception
{
    public MicrosoftAuthenticationException(String message)
    {
        super(message);
    }
}
