/*
 * A cancel-aware request that can also show, hide and reset a progress display.
 */
package talvatra;

public interface ProgressView2 extends CancelToken, CommandRequest {
	void showProgress();

	void hideProgress();

	void resetProgress();
}
