/*
 * Builds the items of an SWT ToolBar from actions and image buttons and, except on Mac, lets
 * tagged spacer separators share the width left over. The first stretchable instance for a tool
 * bar tags it, hooks the display-settings, resize and dispose listeners, and stores itself as the
 * tool bar's "factory" data; updateItemText uses that data to restretch after a text change.
 * layoutItems clears the items and hands this instance to a Receiver, which adds them again. It
 * then lays out the parent again and calls stretchItems. Separators come from three flags that
 * updateSpacer sets and that prepareSpacer advances before each new item.
 */
package talvatra;

import static talvatra.Log2.assertTrue;
import static talvatra.Settings.getBoolean;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.LayoutUtils;
import com.miratra.app.gui.PopupMenuHandler;
import com.miratra.app.gui.SwtThreads;

public final class StretchingToolBar {

	/**
	 * Global setting with a default of true; the constructor ANDs it into the per-instance flag,
	 * while setTextBelow sets the flag directly.
	 */
	private static final boolean TEXT_BELOW_ICON = getBoolean( "toolbar.textBelowIcon", true );

	public static void updateItemText( ToolItem item, @NotNull Action2 action ) {
		final ToolBar toolbar = item.getParent();

		// Only a tool bar set up by a stretchable instance carries this data; any other tool bar
		// just gets the new text.
		final Object factoryObject = toolbar.getData( "factory" );
		StretchingToolBar factory = null;
		if( factoryObject instanceof StretchingToolBar ) {
			factory = (StretchingToolBar)factoryObject;
		}

		if( factory == null ) {
			item.setText( action.getText() );
		} else {
			// Redraw stays off while the text and all stretched widths change, and the finally
			// turns it back on even if either step throws.
			toolbar.setRedraw( false );
			try {
				item.setText( action.getText() );
				factory.stretchItems();
			} finally {
				toolbar.setRedraw( true );
			}
		}
	}

	final ToolBar toolBar;

	private final boolean stretchable;

	private boolean textBelow;

	private transient boolean spacerPending;
	private transient boolean spacerAllowed;
	private transient boolean spacerCreated;

	public StretchingToolBar( @NotNull ToolBar toolBar, boolean textBelow, boolean stretchable ) {
		this.toolBar = toolBar;
		this.stretchable = stretchable;
		this.textBelow = textBelow && TEXT_BELOW_ICON;
		updateFont();

		// Mac and non-stretchable tool bars get no listeners and no factory data.
		if( SystemInfo.isMac() || !stretchable ) {
			return;
		}

		// The tool bar data key makes only the first stretchable instance on a tool bar install
		// listeners; a second instance on the same tool bar adds none.
		final Object keyObject = toolBar.getData( "toolbar.stretching" );
		if( keyObject == null ) {
			toolBar.setData( "toolbar.stretching", Boolean.TRUE );

			final Listener batchListener = new StretchUpdateListener( this );

			final Display display = toolBar.getDisplay();
			display.addListener( SWT.Settings, batchListener );

			final Listener eventListener = new ToolBarEventListener( this, display, batchListener );
			toolBar.addListener( SWT.Resize, eventListener );
			toolBar.addListener( SWT.Dispose, eventListener );

			toolBar.setData( "factory", this );
		}
	}

	public void setTextBelow( boolean textBelow ) {
		this.textBelow = textBelow;
	}

	public void addEntry( @NotNull Action2 action ) {
		SwtThreads.checkSwtThread();
		if( action.getImage() != null ) {
			Log2.requireNonNull( action.getTooltip(), "tooltip expected" );
		}
		// An action is skipped when it has no text and either text goes below icons or it has no
		// image, since nothing would show; an action with an image and null text is still added in
		// icon-only mode.
		if( action.getText() == null && ( textBelow || action.getImage() == null ) ) {
			return;
		}

		prepareSpacer();
		ButtonFactory.addAction( action, textBelow, toolBar );
	}

	public void updateSpacer( boolean enabled ) {
		// On a non-stretchable tool bar, an enabled request falls to the else branch and only
		// marks a plain separator as pending.
		if( enabled & stretchable ) {
			if( !spacerCreated ) {
				final ToolItem spacer = new ToolItem( toolBar, SWT.SEPARATOR );
				if( SystemInfo.isMac() ) {
					spacer.setWidth( SWT.SEPARATOR_FILL );
				} else {
					// Non-Mac spacers are tagged so that stretchItems sizes them, and a disabled
					// Label fills their space.
					spacer.setData( "toolbar.stretching", Boolean.TRUE );
					final Label label = new Label( toolBar, SWT.NONE );
					label.setEnabled( false );
					spacer.setControl( label );
				}

				// Until the next item resets these flags, further calls create no second spacer,
				// and a pending plain separator is dropped.
				spacerCreated = true;
				spacerAllowed = false;
			}
			spacerPending = false;
		} else if( !spacerCreated ) {
			// The plain separator is only created later by prepareSpacer, right before a next
			// item, and only if an item was added since the last spacer.
			spacerPending = true;
		}
	}

	public void layoutItems( @NotNull Receiver receiver ) {
		LayoutUtils.setSizeHint( (Control)toolBar, (Point)null );

		Shell shell = toolBar.getShell();
		//redraw is only suspended for visible shells; on Mac only if the tool bar sits directly in the shell
		if( !shell.isVisible() || SystemInfo.isMac() && !( toolBar.getParent() instanceof Shell ) ) {
			shell = null;
		} else {
			shell.setRedraw( false );
		}
		try {
			ToolItem persistentSpacer = null;
			boolean dirty = false;
			// Every existing item is disposed except in one case: on Mac, with a visible tool bar
			// directly in the shell, the first item is kept, and a one-shot paint listener
			// disposes it later.
			for( ToolItem child : toolBar.getItems() ) {
				if( SystemInfo.isMac() && toolBar.getParent() instanceof Shell && toolBar.isVisible() && persistentSpacer == null ) {
					//the first item is kept until the next paint
					persistentSpacer = child;
				} else {
					disposeItem( child );
					dirty = true;
				}
			}

			// The receiver is given this instance and adds the new items through it.
			receiver.accept( this );

			if( persistentSpacer != null ) {
				toolBar.addListener( SWT.Paint, new OneShotItemListener( this, persistentSpacer ) );
			}

			final Composite parent;
			// A new layout pass is needed if anything was removed or is now present; the shell
			// itself, or otherwise the tool bar's grandparent, is laid out with all its
			// descendants.
			dirty |= toolBar.getItemCount() > 0;
			if( dirty ) {
				parent = toolBar.getParent();
				final Composite composite = parent instanceof Shell ? parent : parent.getParent();
				composite.layout( true, true );
			}
			stretchItems();
		} finally {
			if( shell != null ) {
				shell.setRedraw( true );
			}
		}
	}

	public void addButton( @NotNull String tooltip, @NotNull PopupMenuHandler handler ) {
		addImageButton( Icons3.getEditorOptions(), tooltip, handler );
	}

	public void addImageButton( @NotNull Image image, @NotNull String tooltip, @NotNull PopupMenuHandler handler ) {
		SwtThreads.checkSwtThread();

		prepareSpacer();
		final ToolItem item = new ToolItem( toolBar, SWT.PUSH );
		item.setImage( image );
		// Only Windows gets a generated disabled image; on other platforms it is cleared to null.
		item.setDisabledImage( SystemInfo.isWindows() ? SwtThreads.getHandler().createDisabledImage( image ) : null );
		item.setToolTipText( tooltip );
		item.addListener( SWT.Selection, new DropDownListener( this, item, handler ) );
	}

	/**
	 * Only Windows in text-below mode takes the handler's font.
	 */
	final void updateFont() {
		if( !SystemInfo.isWindows() ) {
			return;
		}
		if( textBelow ) {
			toolBar.setFont( SwtThreads.getHandler().getFont() );
		}
	}

	/**
	 * Items that are already disposed are skipped, for example when a one-shot paint listener
	 * fires after a relayout; an attached control, such as a spacer's Label, is disposed together
	 * with the item.
	 */
	void disposeItem( ToolItem item ) {
		if( item.isDisposed() ) {
			return;
		}
		final Control control = item.getControl();
		if( control != null ) {
			control.dispose();
		}
		item.dispose();
	}

	private void prepareSpacer() {
		// Runs before every new item: a pending plain separator is placed only if an item has come
		// since the last spacer, and afterwards the flags record that an item now exists.
		if( spacerPending ) {
			if( spacerAllowed ) {
				assertTrue( !spacerCreated );
				new ToolItem( toolBar, SWT.SEPARATOR );
			}
			spacerPending = false;
		}
		spacerCreated = false;
		spacerAllowed = true;
	}

	//distributes the remaining tool bar width over the stretching items
	final void stretchItems() {
		// Collects the items tagged with Boolean.TRUE, compared by identity, and sums their
		// current widths.
		final List<ToolItem> stretchedChildren = new ArrayList<ToolItem>();
		int totalWidth = 0;

		for( final ToolItem item : toolBar.getItems() ) {
			if( item.getData( "toolbar.stretching" ) == Boolean.TRUE ) {
				stretchedChildren.add( item );
				totalWidth += item.getWidth();
			}
		}

		if( stretchedChildren.isEmpty() ) {
			return;
		}

		// When the tool bar has no size hint, its minimum size becomes 64 wide at the computed
		// height.
		final Point minimumSize = LayoutUtils.computeSize( toolBar, true );
		if( LayoutUtils.getSizeHint( toolBar ) == null ) {
			LayoutUtils.setMinimumSize( toolBar, new Point( 64, minimumSize.y ) );
		}

		final int minimumWidth = minimumSize.x;
		// actualWidth is the width beyond the computed minimum and may be negative; at exactly
		// zero nothing changes.
		final int actualWidth = toolBar.getSize().x - minimumWidth;

		if( actualWidth == 0 ) {
			return;
		}

		// Example: three spacers totalling 30 with 10 spare give a mean of (30+10)/3 = 13 and a
		// remainder of 10 % 3 = 1, so the widths become 14, 13 and 13; a negative remainder
		// instead takes one pixel off the leading items.
		final int meanWidth = ( totalWidth + actualWidth ) / stretchedChildren.size();
		int extraWidth = actualWidth % stretchedChildren.size();

		for( final ToolItem item : stretchedChildren ) {
			int itemWidth = meanWidth;
			if( extraWidth > 0 ) {
				itemWidth++;
				extraWidth--;
			} else if( extraWidth < 0 ) {
				itemWidth--;
				extraWidth++;
			}
			// No stretched item goes below 10 pixels.
			item.setWidth( Math.max( 10, itemWidth ) );
		}
	}
}
