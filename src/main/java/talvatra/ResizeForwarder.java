/*
 * Control listener that asks the owning log panel to recompute its layout on every resize event.
 */
package talvatra;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeForwarder extends ControlAdapter
{
	final LogPanel owner;

	ResizeForwarder( LogPanel panel )
	{
		super();
		this.owner = panel;
	}

	public void controlResized( ControlEvent controlEvent )
	{
		this.owner.updateLayout();
	}
}
