package talvatra;

/**
 * Creates the logger for a category; installed through {@link LoggerFactory2#setFactory}.
 */
public interface LoggerFactory {
	Logger2 getLogger(String category);
}
