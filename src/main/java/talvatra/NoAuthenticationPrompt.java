/*
 * Authentication prompt that never asks for anything: it needs no prompt, returns an empty string
 * as the password, saves nothing and runs the follow-up at once, ignoring the password passed in.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class NoAuthenticationPrompt
    implements AuthenticationPrompt
{
    @Override
    public boolean isPromptRequired()
    {
        return false;
    }

    @NotNull
    @Override
    public String getPassword()
    {
        return "";
    }

    @Override
    public void promptThen( String password, @NotNull Runnable runnable )
    {
        runnable.run();
    }

    @Override
    public boolean isSavePassword()
    {
        return false;
    }
}
