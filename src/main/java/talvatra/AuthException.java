/*
 * Has only a no-argument constructor, so callers tell it apart by its type alone.
 */
package talvatra;

/**
 * A request was cancelled while its credentials were asked for.
 */
public class AuthException extends RequestCancelledException {
    public AuthException() {
    }
}
