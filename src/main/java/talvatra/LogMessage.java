/*
 * Functional interface whose one method supplies a message's text on demand.
 */
package talvatra;

/**
 * A log message that is only built when its level is enabled, e.g. {@code LOG.debug(() -> "x=" + x)}.
 */
@FunctionalInterface
public interface LogMessage {
	String message();
}
