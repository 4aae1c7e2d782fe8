/*
 * Static helper that writes info messages to one shared logger named for the revision graph.
 */
package talvatra;

/**
 * Log of the steps taken while the revision graph is built.
 */
final class GraphLog {
	private static final Logger2 LOG = Loggers.getLogger("talvatra.revision-graph");

	private GraphLog() {
	}

	static void info(String message) {
		LOG.info(message);
	}
}
