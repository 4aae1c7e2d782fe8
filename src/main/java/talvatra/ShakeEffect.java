/*
 * Shakes a dialog's shell sideways by moving it through a fixed offset table, one entry per tick
 * of a timer created with interval 50, and stops the timer after the last entry. The original
 * location and the close listener are set up only on the first start; later starts reuse that
 * location and replay from the first offset.
 */
package talvatra;

import com.miratra.app.gui.AnimationTimer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class ShakeEffect {
	// horizontal offsets applied one per timer tick, ending at the original position
	private static final int[] OFFSETS = { 10, -10, 5, -5, 0 };
	private final BaseDialog dialog;
	final AnimationTimer timer;
	private Point originalLocation;
	private int offsetIndex;
	public ShakeEffect( @NotNull final BaseDialog dialog ) {
		this.dialog = dialog;
		this.timer = new ShakeTimer(this, 50, true, dialog.getShell());
	}
	public void start() {
		if (originalLocation == null) {
			final Shell shell = dialog.getShell();
			originalLocation = shell.getLocation();
			shell.addListener(SWT.Close, new ShakeCloseListener(this));
		}
		offsetIndex = 0;
		timer.begin();
	}
	final void shakeStep() {
		if (offsetIndex == OFFSETS.length) {
			timer.stop();
		} else {
			final Shell shell = dialog.getShell();
			// A hidden shell skips the step without advancing, so the sequence waits until the
			// shell is visible.
			if (!shell.isVisible()) {
				return;
			}
			shell.setLocation(originalLocation.x + OFFSETS[offsetIndex], originalLocation.y);
			++offsetIndex;
		}
	}
}
