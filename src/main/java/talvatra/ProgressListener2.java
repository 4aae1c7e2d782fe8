/*
 * Adds a completion callback to a cancel token and offers a shared do-nothing instance as NO_OP.
 */
package talvatra;

public interface ProgressListener2 extends CancelToken {
	ProgressListener2 NO_OP = new NoOpProgressListener();

	void onCompleted();
}
