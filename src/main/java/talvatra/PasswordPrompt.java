package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Asks the user for the master password of a password store.
 */
public interface PasswordPrompt {
    /**
     * Asks for the master password that unlocks the store and hands the typed password to the
     * callback, or calls its onCancel when the user cancels.
     */
    void showUnlock(@NotNull PasswordStore store, @NotNull CancellableConsumer callback);
}
