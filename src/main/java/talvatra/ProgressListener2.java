package talvatra;

/**
 * Progress callback that is also told when the task completes.
 */
public interface ProgressListener2 extends ProgressCallback3 {
	ProgressListener2 NO_OP = new NoOpProgressListener();

	void onCompleted();
}
