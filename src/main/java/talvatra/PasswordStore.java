/*
 * Keeps passwords by integer id in a file. Each value is encrypted with AES-GCM under a key
 * derived by PBKDF2 from the master password and a random salt. load reads the header and the
 * still-encrypted values into sealedValues. unlock derives a key, proves it by decrypting the
 * check block, then tells each phrase with a sealed value to open; openValue decrypts a sealed
 * value and forgets it. save writes sealed values as they were read, so a locked store can still
 * be saved. State is guarded by this object's lock, which is not held while a prompt waits.
 */
package talvatra;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The encrypted file of stored passwords and passphrases. Each value is a {@link StoredPhrase}
 * with an integer id; the config files keep only the id. Values are encrypted with a key derived
 * from the master password; without a master password the key comes from an empty one, so the
 * file is then readable for everyone who can read it. While a master password is set and not yet
 * given, the store is locked and the stored values stay sealed.
 */
public final class PasswordStore {
    private static final int MAGIC = 0x54505753;
    private static final int VERSION = 1;
    private static final int SALT_LENGTH = 16;
    private static final int IV_LENGTH = 12;
    private static final int ITERATIONS = 65536;
    /**
     * Encrypted with the key as the check block, so a key can be tested without any stored value.
     * Its 14 bytes become 12 bytes of IV, 14 of ciphertext and 16 of tag, 42 in all.
     */
    private static final byte[] CHECK_TEXT = "password-store".getBytes(StandardCharsets.UTF_8);

    private final File file;
    /**
     * Insertion order is kept, so save writes the phrases in the order they were read or created.
     */
    private final Map<Integer, StoredPhrase> phrases = new LinkedHashMap<>();
    /**
     * Encrypted values read from the file whose phrases were not opened yet.
     */
    private final Map<Integer, byte[]> sealedValues = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private byte[] salt;
    private byte[] check;
    private boolean passwordSet;
    /**
     * Null while the store is locked.
     */
    private SecretKey key;
    /**
     * The next id createPhrase hands out; it is kept above every id read or looked up.
     */
    private int nextId = 1;

    /**
     * Reads the store from the file; a file that does not exist yet gives an empty store.
     */
    @NotNull
    public static PasswordStore load(@NotNull File file) throws IOException {
        if (!file.exists()) {
            return create(file);
        }
        final PasswordStore store = new PasswordStore(file);
        try (InputStream stream = new FileInputStream(file)) {
            store.read(new DataInputStream(stream));
        }
        // A store without a master password is opened at once with the empty password. If that
        // fails, the check block does not match and the file can't be used.
        if (!store.passwordSet) {
            try {
                store.unlock("");
            } catch (GeneralSecurityException e) {
                throw new IOException("Password store " + file + " can't be opened", e);
            }
        }
        return store;
    }

    /**
     * A new, empty store without master password; nothing is written before {@link #save(Set)}.
     */
    @NotNull
    public static PasswordStore create(@NotNull File file) {
        final PasswordStore store = new PasswordStore(file);
        // A fresh salt and check block, so the new store can be saved and later opened with the
        // empty password.
        store.salt = store.randomBytes(SALT_LENGTH);
        try {
            store.key = deriveKey("", store.salt);
            store.check = store.encrypt(store.key, CHECK_TEXT);
        } catch (GeneralSecurityException e) {
            // create declares no checked exception, so a failure of the platform's key derivation
            // or cipher is rethrown unchecked.
            throw new BugException(e);
        }
        return store;
    }

    private PasswordStore(@NotNull File file) {
        this.file = file;
    }

    @NotNull
    public File getFile() {
        return file;
    }

    /**
     * A new phrase with a fresh id, without a value.
     */
    @NotNull
    public synchronized StoredPhrase createPhrase() {
        // The id is taken and advanced under the lock, so two callers never get the same id.
        final StoredPhrase phrase = new StoredPhrase(this, nextId++, false);
        phrases.put(phrase.getId(), phrase);
        return phrase;
    }

    /**
     * The phrase stored under the id; an id the store does not know (any more) gives an empty
     * phrase under that id.
     */
    @NotNull
    public synchronized StoredPhrase findPhrase(int id) {
        StoredPhrase phrase = phrases.get(id);
        if (phrase == null) {
            phrase = new StoredPhrase(this, id, false);
            phrases.put(id, phrase);
            // For example, findPhrase(7) with nextId 3 sets nextId to 8, so createPhrase won't
            // hand out 7 again.
            nextId = Math.max(nextId, id + 1);
        }
        return phrase;
    }

    public synchronized boolean isPasswordSet() {
        return passwordSet;
    }

    /**
     * Whether the master password must be given before the stored values can be read.
     */
    public synchronized boolean requiresPassword() throws GeneralSecurityException, IOException {
        // Only a set password without a key counts as locked; a store without a password gets its
        // key in load or create.
        return passwordSet && key == null;
    }

    /**
     * Opens the store with the master password; a wrong password throws and leaves the store
     * locked.
     */
    public synchronized void validatePassword(@NotNull String password) throws GeneralSecurityException {
        unlock(password);
    }

    /**
     * Whether the store holds stored values that can be read, asking for the master password
     * through the prompt if the store is locked.
     */
    public boolean hasChanged(@Nullable PasswordPrompt prompt) {
        synchronized (this) {
            // With nothing read and no enabled phrase there is nothing to open, so no prompt is
            // shown.
            if (sealedValues.isEmpty() && !hasStoredPhrases()) {
                return false;
            }
        }
        // Called outside the lock, since the prompt may block while the user types.
        return unlock(prompt);
    }

    /**
     * Runs the callback once the store is open. A locked store asks through the prompt first;
     * with askAgain the master password is asked for even if the store is open. Without a prompt,
     * or when the user cancels or gives a wrong password, the callback is cancelled.
     */
    public void onChanged(@Nullable PasswordPrompt prompt, boolean askAgain, @NotNull ConfirmationCallback callback) {
        final boolean ask;
        synchronized (this) {
            // Without a set password the callback runs at once, even with askAgain.
            ask = passwordSet && (key == null || askAgain);
        }
        if (!ask) {
            callback.run();
            return;
        }
        if (prompt == null) {
            callback.onCancel();
            return;
        }
        prompt.showUnlock(this, new CancellableConsumer() {
            @Override
            public void consume(@NotNull Object item) {
                try {
                    // A wrong password fails validation and cancels the callback; the store stays
                    // as it was.
                    validatePassword((String) item);
                } catch (GeneralSecurityException e) {
                    callback.onCancel();
                    return;
                }
                callback.run();
            }

            @Override
            public void cancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Opens the store if needed, asking through the prompt; returns whether it is open.
     */
    boolean unlock(@Nullable PasswordPrompt prompt) {
        final boolean[] open = new boolean[1];
        onChanged(prompt, false, new ConfirmationCallback() {
            @Override
            public void run() {
                open[0] = true;
            }
        });
        // Read right after onChanged returns, so only a prompt that answers before returning, as
        // PasswordDialogs does, can give true. A later answer still unlocks the store, but this
        // call has already returned false.
        return open[0];
    }

    /**
     * Sets a new master password; an empty or null one removes it. The store must be open.
     */
    public synchronized void changePassword(@Nullable String password) throws GeneralSecurityException {
        if (key == null) {
            throw new IllegalStateException("password store is locked");
        }
        final String newPassword = password != null ? password : "";
        // Salt, key and check block are all renewed, so after the next save only the new password
        // opens the store.
        salt = randomBytes(SALT_LENGTH);
        key = deriveKey(newPassword, salt);
        check = encrypt(key, CHECK_TEXT);
        // An empty password counts as none: the store is then saved as not needing one, and load
        // opens it with the empty password.
        passwordSet = !newPassword.isEmpty();
    }

    /**
     * Writes the store. Only the stored phrases whose ids are in keepIds are written, all stored
     * phrases if keepIds is null. Values of a locked store are written as they were read.
     */
    public synchronized void save(@Nullable Set keepIds) throws IOException, GeneralSecurityException {
        final List<Integer> ids = new ArrayList<>();
        final List<byte[]> values = new ArrayList<>();
        for (Iterator<StoredPhrase> it = phrases.values().iterator(); it.hasNext(); ) {
            final StoredPhrase phrase = it.next();
            final Integer id = phrase.getId();
            // keepIds holds Integer ids; a phrase left out is not written and is gone from the
            // file after this save.
            if (keepIds != null && !keepIds.contains(id)) {
                continue;
            }
            final byte[] sealed = sealedValues.get(id);
            // A value still sealed from the file is written as it was read, without needing the
            // key.
            if (sealed != null) {
                ids.add(id);
                values.add(sealed);
            }
            else if (phrase.isEnabled()) {
                if (key == null) {
                    throw new IllegalStateException("password store is locked");
                }
                ids.add(id);
                values.add(encrypt(key, phrase.getPassword().getBytes(StandardCharsets.UTF_8)));
            }
        }

        // The whole file is built in memory first, so a failure while encrypting throws before the
        // file is opened and truncated.
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(buffer);
        // Layout: magic, version, password flag, length-prefixed salt and check, nextId, entry
        // count, then an id and a length-prefixed value for each entry. read expects exactly this
        // order.
        out.writeInt(MAGIC);
        out.writeInt(VERSION);
        out.writeBoolean(passwordSet);
        writeBytes(out, salt);
        writeBytes(out, check);
        out.writeInt(nextId);
        out.writeInt(ids.size());
        for (int i = 0; i < ids.size(); i++) {
            out.writeInt(ids.get(i));
            writeBytes(out, values.get(i));
        }
        out.flush();

        final File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Can't create directory " + parent);
        }
        try (OutputStream stream = new FileOutputStream(file)) {
            buffer.writeTo(stream);
        }
    }

    /**
     * The value of a phrase read from the file, opened if the store is; null if the store is
     * locked.
     */
    @Nullable
    synchronized String openValue(int id) {
        if (key == null) {
            return null;
        }
        // The sealed value is removed, so each value read from the file is decrypted at most once;
        // a second call returns null.
        final byte[] sealed = sealedValues.remove(id);
        if (sealed == null) {
            return null;
        }
        try {
            return new String(decrypt(key, sealed), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            // A value that fails to decrypt is logged and returned as null, and it is not put
            // back.
            Log2.logException(e);
            return null;
        }
    }

    synchronized boolean isSealed(int id) {
        return sealedValues.containsKey(id);
    }

    /**
     * A phrase that got a new value no longer uses what was read from the file.
     */
    synchronized void dropSealedValue(int id) {
        sealedValues.remove(id);
    }

    private boolean hasStoredPhrases() {
        for (StoredPhrase phrase : phrases.values()) {
            if (phrase.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    private synchronized void unlock(@NotNull String password) throws GeneralSecurityException {
        final SecretKey candidate = deriveKey(password, salt);
        // A wrong password fails the authentication tag of the check block.
        decrypt(candidate, check);
        // key is set only after the check has passed, so a failed attempt leaves the previous key,
        // or none, in place.
        key = candidate;
        // The ids are copied first, so the loop does not depend on sealedValues staying unchanged
        // while the phrases open.
        for (Iterator<Integer> it = new ArrayList<>(sealedValues.keySet()).iterator(); it.hasNext(); ) {
            final Integer id = it.next();
            final StoredPhrase phrase = phrases.get(id);
            if (phrase != null) {
                phrase.open();
            }
        }
    }

    private void read(@NotNull DataInputStream in) throws IOException {
        if (in.readInt() != MAGIC) {
            throw new IOException("Not a password store: " + file);
        }
        final int version = in.readInt();
        if (version != VERSION) {
            throw new IOException("Unsupported password store version " + version + ": " + file);
        }
        passwordSet = in.readBoolean();
        salt = readBytes(in);
        check = readBytes(in);
        // nextId comes from the file and is raised below past every stored id. For example, a
        // stored 5 with ids 2 and 9 gives 10.
        nextId = in.readInt();
        final int count = in.readInt();
        for (int i = 0; i < count; i++) {
            final int id = in.readInt();
            sealedValues.put(id, readBytes(in));
            phrases.put(id, new StoredPhrase(this, id, true));
            nextId = Math.max(nextId, id + 1);
        }
    }

    @NotNull
    private static SecretKey deriveKey(@NotNull String password, byte[] salt) throws GeneralSecurityException {
        // PBKDF2 with HMAC-SHA256 over 65536 iterations yields 256 bits, a 32-byte AES key.
        final PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256);
        try {
            final byte[] encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return new SecretKeySpec(encoded, "AES");
        } finally {
            // The spec's copy of the password characters is wiped even when derivation fails.
            spec.clearPassword();
        }
    }

    private byte[] encrypt(@NotNull SecretKey secretKey, byte[] plain) throws GeneralSecurityException {
        // A fresh random 12-byte IV for each call, stored in front of the ciphertext so decrypt
        // can find it.
        final byte[] iv = randomBytes(IV_LENGTH);
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
        final byte[] encrypted = cipher.doFinal(plain);
        final byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return result;
    }

    private static byte[] decrypt(@NotNull SecretKey secretKey, byte[] sealed) throws GeneralSecurityException {
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The IV is the first 12 bytes of the sealed value, and the rest is ciphertext and tag.
        // doFinal verifies the tag and throws when the key or the data don't match.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, sealed, 0, IV_LENGTH));
        return cipher.doFinal(sealed, IV_LENGTH, sealed.length - IV_LENGTH);
    }

    private byte[] randomBytes(int length) {
        final byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    private static void writeBytes(@NotNull DataOutputStream out, byte[] bytes) throws IOException {
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static byte[] readBytes(@NotNull DataInputStream in) throws IOException {
        final int length = in.readInt();
        // Lengths are limited to 1 << 20, i.e. 1048576 bytes, so a damaged length can't allocate a
        // huge array; a negative length also counts as corrupt.
        if (length < 0 || length > 1 << 20) {
            throw new IOException("Corrupt password store");
        }
        final byte[] bytes = new byte[length];
        // readFully throws at the end of the file, so a truncated store fails instead of leaving
        // zeros.
        in.readFully(bytes);
        return bytes;
    }
}
