/*
 * Maps a category name to the Logger2 that takes its messages.
 */
package talvatra;

/**
 * Creates the logger for a category; installed through {@link Loggers#setFactory}.
 */
public interface LoggerFactory {
	Logger2 getLogger(String category);
}
