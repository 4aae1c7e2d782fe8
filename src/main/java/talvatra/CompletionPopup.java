/*
 * Shows completion items in an undecorated shell that does not take focus, placed at a cursor
 * point relative to the owning control, with one table column per item part. The owner forwards
 * its key, mouse and focus-out events to handleKey, handleMouse and onFocusOut. Keys move the
 * selection or confirm it, and confirming passes the chosen item's text and length with the stored
 * anchor to the subclass's apply. Hiding disposes the shell, so deactivation, Escape or an empty
 * list end the popup, and the dispose listener then calls onDeactivate.
 */
package talvatra;

import java.util.List;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class CompletionPopup
{
	private final Control owner;

	private final Shell shell;

	private final RevisionTable view;

	private int anchorX;

	private int anchorY;

	protected abstract void onDeactivate( );

	protected abstract void apply( String text, int cursorTextOffset, int cursorX, int cursorY );

	protected CompletionPopup( @NotNull final Control owner, final int maxItemCount )
	{
		// The count sets how many table columns are created, so each item can render up to that
		// many parts.
		Log2.assertTrue( maxItemCount > 0 );

		this.owner = owner;

		// Create window
		this.shell = new Shell( owner.getShell( ), SWT.NO_FOCUS | SWT.ON_TOP );
		// NO_FOCUS and ON_TOP let the popup float over the owner's shell without taking keyboard
		// focus, so key input is meant to be routed in through handleKey.
		this.shell.setLayout( new FillLayout( ) );

		// Register events
		final Listener popupListener = event -> {
			if ( event.type == SWT.Deactivate )
			{
				// Losing activation disposes the shell, which in turn fires the Dispose branch and
				// onDeactivate.
				hide( );
			}
			else if ( event.type == SWT.Dispose )
			{
				onDeactivate( );
			}
		};
		this.shell.addListener( SWT.Dispose, popupListener );
		this.shell.addListener( SWT.Deactivate, popupListener );

		if ( SystemInfo.isWindows( ) )
		{
			this.shell.setData( "miratra.border", Boolean.FALSE );
		}

		this.view = new RevisionTable( false, this.shell );
		this.view.setSingleSelect( );
		this.view.setShowGridLines( false );
		this.view.setHeaderVisible( false );

		for ( int i = 0; i < maxItemCount; i++ )
		{
			final int index = i;
			// Column ids run c0, c1 and so on, and each PopupItem renders the part at its own
			// index of the row's item.
			this.view.addColumn( new PopupItem( this, "c" + index, index ) );
		}

		this.view.createControl( );
		ControlTheme.setSkinClass( "force-focus", this.view.getTable( ) );

		final Table table = this.view.getTable( );
		table.setFont( owner.getFont( ) );

		final Listener tableListener = event -> {
			if ( event.type == SWT.Traverse )
			{
				if ( event.detail == SWT.TRAVERSE_RETURN )
				{
					// Return pressed inside the table confirms, just as Enter does when it arrives
					// through handleKey.
					confirmSelection( );
				}
			}
			else if ( SwtUtils.isPlainLeftDoubleClick( event ) )
			{
				confirmSelection( );
			}
		};
		table.addListener( SWT.MouseDoubleClick, tableListener );
		table.addListener( SWT.Traverse, tableListener );
	}

	public void showAt( final int anchorX, final int anchorY, @NotNull final List<CompletionItem> items, @Nullable final CompletionItem currentItem, @NotNull final Point cursor )
	{
		// An empty list disposes the popup instead of showing an empty table.
		if ( items.isEmpty( ) )
		{
			hide( );
			return;
		}

		// The anchor is kept so confirmSelection can pass it to apply later.
		this.anchorX = anchorX;
		this.anchorY = anchorY;

		this.view.setRows( items );

		if ( SystemInfo.isLinux( ) )
		{
			this.shell.layout( true, false );
		}

		// Get size of data area
		final Table table = this.view.getTable( );
		final int maxVisibleItemCount = 10;
		final int visibleItemCount = Math.min( maxVisibleItemCount, items.size( ) );
		// The last visible row, at most the tenth, bounds the height to cover; with 25 items this
		// is row 9, with 3 items row 2.
		final Rectangle lastRowSize = table.getItem( visibleItemCount - 1 ).getBounds( );

		// Get required size of data area
		int dataWidth = 0;
		for ( int i = 0; i < table.getColumnCount( ); i++ )
		{
			final TableColumn column = table.getColumn( i );
			column.pack( );
			dataWidth += column.getWidth( );
		}

		if ( SystemInfo.isLinux( ) )
		{
			dataWidth += lastRowSize.x;
		}

		// Make scroll bar fit in
		final Rectangle rawSize = table.computeTrim( 0, 0, 0, 0 );
		final Rectangle size = table.computeTrim( 0, 0, dataWidth, lastRowSize.y + lastRowSize.height );

		dataWidth = size.width - 2 * size.x;
		// When every item fits, no vertical scroll bar is needed, so the bare trim width is taken
		// back off.
		if ( visibleItemCount == items.size( ) )
		{
			dataWidth -= rawSize.width;
		}
		int dataHeight = size.height - rawSize.height - 2 * size.y;

		if ( SystemInfo.isMac( ) ) dataHeight++;

		final int minimumHeight = visibleItemCount * table.getItemHeight( );
		// A measured height below the row count times the item height falls back to that product
		// plus the trim; for example, 4 rows of 18 px give 72 plus rawSize.height.
		if ( dataHeight < minimumHeight )
		{
			dataHeight = minimumHeight + rawSize.height;
		}

		// Get required size of window
		final Rectangle windowSize = this.shell.computeTrim( 0, 0, dataWidth, dataHeight );

		// Set window location
		Point location;
		if ( SystemInfo.isLinux( ) )
		{
			final Composite parent = this.owner.getParent( );
			final Point ownerLocation = this.owner.getLocation( );
			location = parent.toDisplay( ownerLocation.x + cursor.x, ownerLocation.y + cursor.y );
		}
		else
		{
			location = this.owner.toDisplay( cursor );
		}

		if ( SystemInfo.isLinux( ) && this.shell.isVisible( ) )
		{
			this.shell.setSize( windowSize.width + 50, windowSize.height + 50 );
		}

		// Set size and location of window
		this.shell.setBounds( location.x, location.y, windowSize.width, windowSize.height );

		if ( currentItem != null )
		{
			// The current item is found by its position in the new list.
			this.view.selectRow( items.indexOf( currentItem ) );
		}
		else if ( this.view.getSelectionCount( ) == 0 )
		{
			// Otherwise an existing selection is kept, and the first row is chosen only when
			// nothing is selected.
			this.view.selectRow( 0 );
		}

		this.shell.setVisible( true );
	}

	public void hide( )
	{
		this.shell.dispose( );
	}

	public void handleKey( final Event event )
	{
		// With any modifier held, the key passes to the owner untouched.
		if ( ( event.stateMask & SWT.MODIFIER_MASK ) != 0 )
		{
			return;
		}

		switch ( event.keyCode )
		{
		case SWT.CR:
		case SWT.KEYPAD_CR:
			confirmSelection( );
			consumeEvent( event );
			break;

		case SWT.ESC:
			hide( );
			consumeEvent( event );
			break;

		case SWT.ARROW_UP:
			moveSelection( -1, event );
			break;

		case SWT.ARROW_DOWN:
			moveSelection( 1, event );
			break;

		case SWT.PAGE_UP:
			// Page keys move by the number of fully visible rows; Home and End move by the item
			// count, which clamping turns into the first or last row.
			moveSelection( -visibleRows( ), event );
			break;

		case SWT.PAGE_DOWN:
			moveSelection( visibleRows( ), event );
			break;

		case SWT.HOME:
			moveSelection( -this.view.getItemCount( ), event );
			break;

		case SWT.END:
			moveSelection( this.view.getItemCount( ), event );
			break;

		}
	}

	public void handleMouse( final Event event )
	{
		switch ( event.detail )
		{
		// Only detail value 4 is consumed; every other mouse event passes through.
		case 4:
			consumeEvent( event );
			break;
		}
	}

	public void onFocusOut( final Event event )
	{
		final Display display = event.display;
		// Focus is checked asynchronously, after the focus change has taken place, so focus moving
		// into the popup's own shell or table does not close it.
		SwtThreads.runAsync( ( ) -> {
			final Control control = display.getFocusControl( );
			if ( control != this.shell && control != CompletionPopup.this.view.getTable( ) )
			{
				hide( );
			}
		}, this.view );
	}

	private int visibleRows( )
	{
		final Table table = this.view.getTable( );
		// Integer division counts whole rows only; a 190 px client area with 18 px rows gives 10.
		return table.getClientArea( ).height / table.getItemHeight( );
	}

	private void moveSelection( final int offset, final Event event )
	{
		final int baseLine = this.view.getSelectionIndex( );
		// The target is clamped to the range 0 to itemCount - 1, so moving from row 2 by -5 gives
		// row 0. The event is consumed even when the row stays the same.
		final int newItemLine = Ranges.clampInt( 0, baseLine + offset, this.view.getItemCount( ) - 1 );
		if ( newItemLine != baseLine )
		{
			this.view.selectRow( newItemLine );
		}

		consumeEvent( event );
	}

	private void confirmSelection( )
	{
		// With nothing selected, nothing is applied and the popup stays open.
		final CompletionItem suggestion = (CompletionItem) this.view.getSelectedRow( );
		if ( suggestion == null )
		{
			return;
		}

		final String completionText = suggestion.getText( );

		// The item's length is passed as the cursor offset within the text; this method does not
		// hide the popup itself.
		apply( completionText, suggestion.length( ), this.anchorX, this.anchorY );
	}

	private static void consumeEvent( final Event event )
	{
		// Setting type to None stops the remaining listeners from seeing the event, and clearing
		// doit cancels its default action.
		event.type = SWT.None;
		event.doit = false;
	}
}
