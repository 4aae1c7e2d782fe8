/*
 * A TalvaTraException that carries only a message, so callers can catch a cache failure apart from
 * other errors.
 */
package talvatra;

/**
 * Thrown when the status cache that a search reads from cannot be used, for example because it
 * has been closed meanwhile. The search then ends without a result.
 */
public class CacheUnavailableException extends TalvaTraException {
    public CacheUnavailableException(String message) {
        super(message);
    }
}
