/*
 * Shared policy used when no master password is set. It reports neither enabled nor locked,
 * ignores setPassword, and allows access and changes for any prompt, including null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NoMasterPassword implements MasterPasswordPolicy {
    /**
     * The private constructor makes this the only instance.
     */
    public static final MasterPasswordPolicy INSTANCE = new NoMasterPassword();

    private NoMasterPassword() {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    @NotNull
    public String getPassword() {
        String password = "";

        return password;
    }

    @Override
    public void setPassword(String password) {
    }

    /**
     * Runs the callback at once on the caller's thread and never consults the prompt.
     */
    @Override
    public void runWithPassword(@Nullable PasswordPrompt prompt, @NotNull ConfirmationCallback callback) {
        callback.run();
    }

    @Override
    public boolean canAccess(@Nullable PasswordPrompt prompt) {
        return true;
    }

    @Override
    public boolean canChange(@Nullable PasswordPrompt prompt) {
        return true;
    }
}
