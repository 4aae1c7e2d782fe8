/*
 * Drives a busy animation: subclasses implement applyImage, setBusy starts or stops a repeating
 * timer tied to a control, and resetImage applies the current frame from
 * Icons3.getCurrentRefreshing16Frame(). The timer is given this indicator.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtTimer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

public abstract class AnimatedBusyIndicator {
	private final SwtTimer timer;
	boolean busy;

	protected abstract void applyImage(Image image);

	protected AnimatedBusyIndicator(Control control) {
		// Repeating 50 ms timer tied to the control, so animation frames advance about twenty
		// times per second while busy.
		timer = new BusyIndicatorTimer(this, 50, true, control);
	}

	/**
	 * Must run on the SWT thread; repeated calls with the same value are ignored.
	 */
	public void setBusy(boolean busy) {
		// Throws unless the call is on the SWT thread, because the timer and the image both belong
		// to widgets.
		SwtThreads.checkSwtThread();
		if (this.busy == busy) {
			return;
		}
		this.busy = busy;
		if (busy) {
			timer.start();
		} else {
			timer.stop();
			// Clearing the image on stop keeps a stale animation frame from remaining visible.
			applyImage(null);
		}
	}

	public void resetImage() {
		applyImage(Icons3.getCurrentRefreshing16Frame());
	}
}
