/*
 * Factory methods that build TalvaTraException instances for cache failures, all with the same
 * numeric code 1100000; the cause-only form supplies the message "Cache error".
 */
package talvatra;

final class CacheErrors {

    public static TalvaTraException createCacheError(final Exception cause) {
        return createCacheError(cause, "Cache error");
    }

    public static TalvaTraException createCacheError(final Exception cause, final String message) {
        return new TalvaTraException(message, cause, 1100000);
    }

    public static TalvaTraException createCacheError(final String message) {
        return new TalvaTraException(message, 1100000);
    }

}
