/*
 * Treats a Subversion error as a cancelled login only when the caller's flag is set. The error
 * then counts whether TalvaTraException reports it as a cancellation or as an authentication
 * failure.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Tells a login the user cancelled from other Subversion errors.
 */
public final class AuthErrors {
    private AuthErrors() {
    }

    /**
     * True when the cancel flag was set while asking for credentials and the error is the
     * resulting cancellation or authentication failure.
     */
    public static boolean isAuthCancelled(@NotNull SubversionException error, @NotNull SyncFlag cancelState) {
        return cancelState.isSet()
                && (TalvaTraException.isCancelled(error) || TalvaTraException.isAuthenticationError(error));
    }
}
