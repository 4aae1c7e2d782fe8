/*
 * Wraps a PasswordStore as a FileMonitorBackend, saving each policy in configuration as a
 * StoredPhrase's integer id and loading it back through findPhrase. After open or create, callers
 * may call startRecording before writing, so that storeValue collects the ids of enabled phrases.
 * flushRecorded then hands that set to the store's save. runWhenUnlocked and runUnlocked route an
 * action through the store's password checks, using PasswordCallback or UnlockCallback.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class PasswordStoreHandle implements FileMonitorBackend {
    final PasswordStore store;
    /**
     * Ids gathered by storeValue. The set is null until startRecording, and ids written before
     * then are not gathered.
     */
    private Set recordedKeys;

    public static PasswordStoreHandle open(@NotNull File file) throws IOException {
        return new PasswordStoreHandle(PasswordStore.load(file));
    }

    public static PasswordStoreHandle create(@NotNull File file) {
        return new PasswordStoreHandle(PasswordStore.create(file));
    }

    private PasswordStoreHandle(@NotNull PasswordStore store) {
        this.store = store;
    }

    @Override
    public MasterPasswordPolicy getStore() {
        return this.store.createPhrase();
    }

    @Override
    public void storeValue(@NotNull ConfigWriter configWriter, @NotNull String key, MasterPasswordPolicy policy) {
        // Any non-null policy passed here must be a StoredPhrase, or the cast throws.
        StoredPhrase phrase = (StoredPhrase)policy;
        // A null policy is written as a null integer, which loadValue reads back as null.
        if (phrase == null) {
            configWriter.setInteger(key, null);
            return;
        }
        Integer value = new Integer(phrase.getId());
        // Only enabled phrases are recorded, although every phrase's id is still written to
        // configuration below.
        if (this.recordedKeys != null && phrase.isEnabled()) {
            this.recordedKeys.add(value);
        }

        configWriter.setInteger(key, value);
    }

    @Override
    public MasterPasswordPolicy loadValue(@NotNull ConfigReader configReader, @NotNull String key) throws ConfigException {
        Integer storedId = configReader.getInteger(key, (Integer)null);
        if (storedId == null) {
            return null;
        }
        return this.store.findPhrase(storedId);
    }

    @Override
    public boolean isStored(PasswordPrompt prompt) {
        return this.store.hasChanged(prompt);
    }

    public void runUnlocked(PasswordPrompt prompt, @NotNull Runnable runnable) {
        this.unlockWith(prompt, new UnlockCallback(this, runnable));
    }

    public void unlockWith(PasswordPrompt prompt, @NotNull ConfirmationCallback callback) {
        this.store.onChanged(prompt, false, callback);
    }

    public void startRecording() {
        this.recordedKeys = new HashSet();
    }

    /**
     * Passes the current set as it stands, which is still null if startRecording was never called.
     */
    public void flushRecorded() throws IOException, GeneralSecurityException {
        this.store.save(this.recordedKeys);
    }

    @NotNull
    public Action2 openSession(@NotNull DialogDisplayer dialogDisplayer) {
        return new MasterPasswordAction(this.store, dialogDisplayer);
    }

    /**
     * When a password is set and the store needs none, the action runs at once. When the store
     * does need one, the prompt is asked and PasswordCallback runs the action after validation;
     * with a null prompt nothing runs. When no password is set, the call goes through runUnlocked
     * instead.
     */
    public void runWhenUnlocked(PasswordPrompt prompt, @NotNull Runnable runnable) {
        if (this.store.isPasswordSet()) {
            try {
                if (!this.store.requiresPassword()) {
                    runnable.run();
                    return;
                }
                if (prompt != null) {
                    prompt.showUnlock(this.store, new PasswordCallback(this, runnable));
                }
            } catch (GeneralSecurityException | IOException ex) {
                // the store could not be checked, so the runnable is skipped
            }
        } else {
            this.runUnlocked(prompt, runnable);
        }
    }
}
