// Stand-in: replacement of OpenAuth's AuthenticationException, written for this launcher.
package fr.litarvan.openauth;

public class AuthenticationException extends Exception
{
    public AuthenticationException(String message)
    {
        super(message);
    }
}
