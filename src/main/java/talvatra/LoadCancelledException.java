/*
 * Carries no message or cause, so callers tell it apart from other RequestExceptions only by its
 * type.
 */
package talvatra;

/**
 * Thrown by an issue consumer to stop loading further pages once its view has been disposed.
 */
public class LoadCancelledException extends RequestException {
    public LoadCancelledException() {
    }
}
