/*
 * Event listener that moves a styled text's selection back to offset 0 whenever it fires, dropping
 * any highlighted range.
 */
package talvatra;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class SelectionResetListener implements Listener
{
	final StyledText text;

	SelectionResetListener( StyledText text )
	{
		this.text = text;
	}

	@Override
	public void handleEvent( Event event )
	{
		this.text.setSelection( 0 );
	}
}
