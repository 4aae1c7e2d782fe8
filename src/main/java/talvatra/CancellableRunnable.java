package talvatra;

/**
 * A background job that can be cancelled.
 */
public interface CancellableRunnable extends Runnable {

	/**
	 * Call this method to cancel the run.
	 */
	public void cancel();
}
