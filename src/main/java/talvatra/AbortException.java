/*
 * Implements cooperative cancellation: running jobs poll their CancelToken through the static
 * checks, which throw this unchecked exception once the token has fired. The two-argument check
 * first updates the token's pending flag from the cancellable argument and then polls. The
 * remaining static methods are alternate names that all perform the single-argument check.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown to stop a running job once its cancel token has been fired (or the user declined to go on).
 */
public class AbortException extends RuntimeException {
    public AbortException() {
        super("Aborted");
    }

    /**
     * Throws when the token has been fired.
     */
    public static void check(@NotNull CancelToken token) {
        if (token.isCancelled()) {
            throw new AbortException();
        }
    }

    /**
     * Sets whether the token may be cancelled from now on, then throws when it has already been fired.
     */
    public static void check(@NotNull CancelToken token, boolean cancellable) {
        token.setPending(cancellable);
        check(token);
    }

    public static void checkCancelled(@NotNull CancelToken token) {
        check(token);
    }

    public static void checkCanceled(@NotNull CancelToken token) {
        check(token);
    }

    public static void throwIfAborted(@NotNull CancelToken token) {
        check(token);
    }
}
