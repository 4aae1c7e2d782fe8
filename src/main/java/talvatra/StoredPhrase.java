/*
 * Keeps the phrase's value and its stored flag in volatile fields, so threads see each other's
 * writes. Both fields change only through setPassword, the confirmation in runWithPassword, and
 * open. A sealed value is reached through the store: canAccess unlocks it through the prompt, and
 * open copies in whatever value the store opens.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One password or passphrase of a {@link PasswordStore}, known by its id. A value is known once
 * set or opened from the store, and stored (enabled) once it was confirmed for saving through
 * runWithPassword or was read from the store file.
 */
public final class StoredPhrase implements MasterPasswordPolicy {
    private final PasswordStore store;
    private final int id;
    @Nullable
    private volatile String value;
    private volatile boolean stored;

    StoredPhrase(@NotNull PasswordStore store, int id, boolean stored) {
        this.store = store;
        this.id = id;
        this.stored = stored;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean isEnabled() {
        return stored;
    }

    /**
     * True when a value is known, also while it is still sealed in a locked store.
     */
    @Override
    public boolean isLocked() {
        return value != null || store.isSealed(id);
    }

    /**
     * Empty while no value is known or the value is still sealed.
     */
    @Override
    @NotNull
    public String getPassword() {
        return value != null ? value : "";
    }

    /**
     * Sets the value for this session only; null forgets it. Saving it again needs
     * runWithPassword.
     */
    @Override
    public void setPassword(@Nullable String password) {
        store.dropSealedValue(id);
        value = password;
        // A new value is not saved until runWithPassword confirms it.
        stored = false;
    }

    /**
     * Marks the value as stored once the store is open and runs the callback; a locked store asks
     * through the prompt first, and a refused prompt cancels the callback.
     */
    @Override
    public void runWithPassword(@Nullable PasswordPrompt prompt, @NotNull ConfirmationCallback callback) {
        store.onChanged(prompt, false, new ConfirmationCallback() {
            @Override
            public void run() {
                // The flag follows the value at confirmation time, so a value forgotten with
                // setPassword(null) stays not stored.
                stored = value != null;
                callback.run();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Whether the value can be read, opening a locked store through the prompt if needed.
     */
    @Override
    public boolean canAccess(@Nullable PasswordPrompt prompt) {
        if (!store.isSealed(id)) {
            // An unsealed value can be read without asking.
            return true;
        }
        // unlock runs first. Even when it succeeds, this id may still be sealed, and then access
        // is refused.
        return store.unlock(prompt) && !store.isSealed(id);
    }

    @Override
    public boolean canChange(@Nullable PasswordPrompt prompt) {
        // Changing is allowed exactly when reading is.
        return canAccess(prompt);
    }

    /**
     * Takes over the value read from the file once the store was opened.
     */
    void open() {
        final String opened = store.openValue(id);
        // A null from the store leaves both the value and the stored flag as they were.
        if (opened != null) {
            value = opened;
            stored = true;
        }
    }
}
