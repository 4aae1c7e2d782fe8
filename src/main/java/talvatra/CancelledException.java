/*
 * Every constructor passes the same code to TalvaTraException; the no-argument and cause forms use
 * the message Operation cancelled.
 */
package talvatra;

/**
 * Thrown when the user or a cancel flag stops an operation; it carries Subversion's "cancelled"
 * error code, so it is recognized as a cancellation wherever Subversion errors are handled.
 */
public class CancelledException extends TalvaTraException {
    /**
     * The single source for that code, so all three constructors agree.
     */
    private static final int CANCELLED = 200015;

    public CancelledException() {
        this("Operation cancelled");
    }

    public CancelledException(String message) {
        super(message, CANCELLED);
    }

    public CancelledException(Throwable cause) {
        super("Operation cancelled", cause, CANCELLED);
    }
}
