/*
 * Unchecked exception for clone failures, with constructors for a message or a cause.
 */
package talvatra;

/**
 * Unchecked error raised while cloning an object tree.
 */
public class CloneException extends RuntimeException {
  public CloneException(String message) {
    super(message);
  }

  public CloneException(Throwable cause) {
    super(cause);
  }

  /**
   * Raises a CloneException with the given message.
   */
  public static void report(String message) {
    // Never returns normally, but callers still need their own return or throw after the call.
    throw new CloneException(message);
  }
}
