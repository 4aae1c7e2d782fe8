/*
 * Reports a given-up issue tracker request through the AuthException type.
 */
package talvatra;

/**
 * A request to the issue tracker was given up because the user cancelled a credentials prompt or
 * the consumer of its results stopped it.
 */
public class RequestException extends AuthException {
    public RequestException() {
    }
}
