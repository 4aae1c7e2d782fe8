/*
 * Reads a PKCS#12 key store from a file and turns key store errors into IOExceptions, so callers
 * handle a single exception type.
 */
package talvatra;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens a PKCS#12 client certificate file (*.p12) with its passphrase.
 */
final class CertificateLoader {

    private CertificateLoader() {
    }

    /**
     * Fails with an IOException when the file can't be read or the passphrase does not decrypt it.
     */
    @NotNull
    public static KeyStore load(@NotNull File file, @Nullable String passphrase) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            final KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // A null passphrase is passed as an empty character array. Try-with-resources closes
            // the stream whether loading succeeds or fails.
            keyStore.load(in, passphrase != null ? passphrase.toCharArray() : new char[0]);
            return keyStore;
        } catch (GeneralSecurityException e) {
            // The original GeneralSecurityException stays reachable as the cause.
            throw new IOException(e.getMessage(), e);
        }
    }
}
