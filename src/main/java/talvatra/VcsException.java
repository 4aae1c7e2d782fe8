/*
 * Checked exception for VCS failures that carries an optional user hint next to the wrapped cause.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Failure of a working copy scan or model refresh, wrapping the underlying cause and an optional
 * detail hint for the user.
 */
public class VcsException extends Exception {
    @Nullable
    private final String detail;

    /**
     * No cause, message or detail is set.
     */
    public VcsException() {
        this.detail = null;
    }

    public VcsException(Throwable cause) {
        this(cause, null);
    }

    /**
     * Throwable(Throwable) makes the message the cause's toString(), or null when the cause is
     * null.
     */
    public VcsException(Throwable cause, @Nullable String detail) {
        super(cause);
        this.detail = detail;
    }

    /**
     * The hint shown below the message, or null.
     */
    @Nullable
    public String getDetail() {
        return detail;
    }
}
