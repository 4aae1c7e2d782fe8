/*
 * On resize, redraws the middle canvas and updates the layout. If a pending change was deferred
 * while the view was hidden and the view is now visible, it schedules ScrollToChangeTask
 * asynchronously on the display thread.
 */
package talvatra;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Display;

class ResizeListener extends ControlAdapter
{
	final SettingsState owner;

	ResizeListener(SettingsState owner)
	{
		this.owner = owner;
	}

	public void controlResized(ControlEvent e)
	{
        // The middle control is cast to ViewCanvas and may be null.
        ViewCanvas current = (ViewCanvas) owner.viewContainer.getMiddleControl();
		if (current != null)
		{
			current.redraw();
		}
		owner.updateLayout();

		if (owner.pendingChangeDeferred && owner.pendingChange != null && owner.viewContainer.getControl().isVisible())
		{
			final Display display = owner.viewContainer.getControl().getDisplay();
			display.asyncExec(new ScrollToChangeTask(this));
		}
	}
}
