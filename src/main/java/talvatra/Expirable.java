package talvatra;

/**
 * Implemented by items that may carry expiry dates.
 */
public interface Expirable {
	boolean hasExpiry();

	/**
	 * Whether the licensed (professional) features are available.
	 */
	boolean isExpired();
}
