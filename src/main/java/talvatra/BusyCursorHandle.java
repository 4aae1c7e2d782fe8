/*
 * Holds one busy flag, its level and cursor for a BusyCursorManager; changing the flag on the SWT
 * thread makes the owner recompute and reapply its cursor.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.graphics.Cursor;

final class BusyCursorHandle implements BusyHandle
{
	final int level;

	Cursor cursor;

	boolean busy;

	final BusyCursorManager owner;

	BusyCursorHandle( final BusyCursorManager owner, final int level, final Cursor cursor )
	{
		this.owner = owner;
		this.level = level;
		this.cursor = cursor;
	}

	@Override
	public void setBusy( final boolean busy )
	{
		SwtThreads.checkSwtThread( );

		if ( busy == this.busy )
		{
			return;
		}

		this.busy = busy;

		this.owner.refresh( );
	}
}
