/*
 * Wraps any throwable in a WrappedError, whose getMessage chooses the text to show. Subversion
 * exceptions go through SvnErrorMessage, and all others use their own message.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Wraps an error for display: Subversion errors give their chained client messages, other errors
 * their own message.
 */
public final class ErrorWrapperFactory {
    private ErrorWrapperFactory() {
    }

    @NotNull
    public static WrappedError wrap(@NotNull Throwable error) {
        return new WrappedError(error);
    }

    public static final class WrappedError {
        private final Throwable error;

        WrappedError(@NotNull Throwable error) {
            this.error = error;
        }

        @NotNull
        public Throwable getError() {
            return error;
        }

        /**
         * Falls back to the error's class name when it has no message.
         */
        @NotNull
        public String getMessage() {
            // The choice is made on each call, with nothing cached.
            String message = error instanceof SubversionException
                    ? SvnErrorMessage.wrap((SubversionException) error).getMessage2()
                    : error.getMessage();
            // A null message from either branch falls back. For example, a NullPointerException
            // without a message yields "java.lang.NullPointerException".
            return message != null ? message : error.getClass().getName();
        }
    }
}
