/*
 * Checked exception of the model that can carry an optional detail string beside its cause; detail
 * stays null unless the two-argument constructor is used.
 */
package talvatra;

public class VcsModelException extends Exception {
    private final String detail;

    public VcsModelException() {
        detail = null;
    }

    public VcsModelException(final Throwable cause) {
        // Calls getMessage on cause, so cause must not be null.
        super(cause.getMessage(), cause);
        detail = null;
    }

    public VcsModelException(final Throwable cause,
                        final String detail) {
        super(cause.getMessage(), cause);
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
