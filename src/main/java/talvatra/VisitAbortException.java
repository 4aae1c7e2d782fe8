/*
 * Stops a node walk. It starts with a count of two, and each hasRetriesLeft call uses one, so only
 * the first call returns true.
 */
package talvatra;

class VisitAbortException extends ConfigException {
	private int remainingRetries = 2;

	public VisitAbortException() {
		super("");
	}

	public boolean hasRetriesLeft() {
		--remainingRetries;
		return remainingRetries > 0;
	}
}
