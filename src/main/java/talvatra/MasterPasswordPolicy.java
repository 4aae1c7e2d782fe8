/*
 * Describes a master password setup: whether it is enabled or locked, the password itself, and
 * access checks and callbacks that accept an optional prompt.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MasterPasswordPolicy {
    boolean isEnabled();

    boolean isLocked();

    @NotNull
    String getPassword();

    void setPassword(String password);

    /**
     * The prompt may be null, but a callback is always required.
     */
    void runWithPassword(@Nullable PasswordPrompt prompt, @NotNull ConfirmationCallback callback);

    boolean canAccess(@Nullable PasswordPrompt prompt);

    boolean canChange(@Nullable PasswordPrompt prompt);
}
