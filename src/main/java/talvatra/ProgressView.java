/*
 * Callback for a UI that shows a busy state, a finish and reload requests.
 */
package talvatra;

import com.miratra.app.gui.UiCallback;

interface ProgressView extends UiCallback {
	void setBusyState(final boolean busy);

	void finish();

	void reload();
}
