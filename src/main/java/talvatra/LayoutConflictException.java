/*
 * An unchecked exception, so it can be thrown from any method without a throws clause; it carries
 * only a message.
 */
package talvatra;

/**
 * Thrown when a position or state that must not occur is met, for example a line beyond the end
 * of the text; the message names the offending value.
 */
public class LayoutConflictException extends RuntimeException {
    public LayoutConflictException(String message) {
        super(message);
    }
}
