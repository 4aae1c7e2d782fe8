/*
 * A checked exception with the three usual constructors: none, a message, or a wrapped cause.
 */
package talvatra;

/**
 * Checked failure of a diff or block computation; cancellation of the computation is one kind of it.
 */
public class ComputeException extends Exception {
    public ComputeException() {
    }

    public ComputeException(String message) {
        super(message);
    }

    public ComputeException(Throwable cause) {
        super(cause);
    }
}
