/*
 * A checked exception that carries a message and, optionally, the underlying cause.
 */
package talvatra;

/**
 * An external process could not be run or waited for.
 */
public final class ProcessException extends Exception {

    public ProcessException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProcessException(String message) {
        super(message);
    }
}
