/*
 * Contract for getting a proxy password before running follow-up work; DEFAULT_PROMPT never asks
 * for one.
 */
package talvatra;

public interface AuthenticationPrompt
{
    AuthenticationPrompt DEFAULT_PROMPT = new NoAuthenticationPrompt();

    boolean isPromptRequired();

    String getPassword()
        throws ProxyAuthException;

    void promptThen( String password, Runnable runnable );

    boolean isSavePassword();
}
