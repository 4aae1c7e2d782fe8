package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Sets the cursor of registered controls according to the busy handles.
 */
@SuppressWarnings( "WeakerAccess" )
public final class BusyCursorManager
{
	/**
	 * Kept sorted by level, highest first, so the first busy handle decides the cursor.
	 */
	private final List<BusyCursorHandle> handles = new ArrayList<>( );

	/**
	 * Holds Controls, and BusyCursorHandles fed through applyCursor.
	 */
	private final List<Object> controls = new ArrayList<>( 1 );

	/**
	 * Returns a handle that shows the wait cursor on the control while busy.
	 */
	public static BusyHandle forControl( @NotNull final Control control )
	{
		return forControlLevel( SWT.CURSOR_WAIT, control );
	}

	/**
	 * Registers the control and returns a handle for the given cursor.
	 */
	public static BusyHandle forControlLevel( final int busyLevel, @NotNull final Control control )
	{
		// Each call creates its own manager, so handles from separate calls never share a cursor.
		final BusyCursorManager manager = new BusyCursorManager( );
		manager.register( control );
		return manager.levelHandle( busyLevel );
	}

	public BusyCursorManager( )
	{
	}

	/**
	 * Returns a handle for busy level with zero priority.
	 */
	@NotNull
	public BusyHandle levelHandle( final int busyLevel )
	{
		return createHandle( busyLevel, 0 );
	}

	/**
	 * Returns a handle for busy level with priority.
	 */
	@NotNull
	public BusyHandle createHandle( final int busyLevel, final int level )
	{
		final Cursor cursor = SwtThreads.getSystemCursor( busyLevel );
		return newHandle( cursor, level );
	}

	/**
	 * Registers a control whose cursor follows the busy handles.
	 */
	public void register( @NotNull final Control control )
	{
		// Registering one control twice fails the assertion.
		Log2.assertTrue( !this.controls.contains( control ) );
		this.controls.add( control );
		// A new control gets the current cursor at once, null if no handle is busy.
		applyCursor( control, currentCursor( ) );
	}

	@NotNull
	private BusyCursorHandle newHandle( final Cursor cursor, final int level )
	{
		final BusyCursorHandle handle = new BusyCursorHandle( this, level, cursor );
		this.handles.add( handle );

		// A sort after each add keeps the list ordered by level.
		if ( this.handles.size( ) > 1 )
		{
			Collections.sort( this.handles, new HandleOrder( this ) );
		}

		return handle;
	}

	final void refresh( )
	{
		final Cursor updatedCursor = currentCursor( );

		for ( final Object control : this.controls )
		{
			applyCursor( control, updatedCursor );
		}
	}

	private void applyCursor( @NotNull final Object target, final Cursor updatedCursor )
	{
		if ( target instanceof Control )
		{
			final Control control = (Control) target;
			// Disposed controls are skipped rather than updated.
			if ( control.isDisposed( ) )
			{
				return;
			}

			control.setCursor( updatedCursor );
		}
		else if ( target instanceof BusyCursorHandle )
		{
			final BusyCursorHandle handle = (BusyCursorHandle) target;
			handle.cursor = updatedCursor;
			// A handle target takes the winning cursor and turns busy only when that cursor is
			// non-null.
			handle.setBusy( updatedCursor != null );
		}
	}

	private Cursor currentCursor( )
	{
		for ( final BusyCursorHandle handle : this.handles )
		{
			if ( handle.busy )
			{
				return handle.cursor;
			}
		}

		// Null when nothing is busy, which sets the default cursor.
		return null;
	}
}
