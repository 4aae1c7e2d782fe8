/*
 * Status bar label on a CLabel whose text and image can be set from any thread and reach the
 * widget later in one batch. setText and setImage store pending values under the instance lock and
 * ask a throttled updater to run. The updater's doRun calls refresh, which copies both values
 * under the lock and applies them through applyText and applyImage; both of those check for the
 * SWT thread. Tooltips go through a LabelWrapper when wrapping was requested.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.LabelWrapper;
import com.miratra.app.gui.LayoutUtils;
import com.miratra.app.gui.SwtThreads;

public final class StatusLabel implements TextImageTarget {

	/**
	 * Centered with no icon; tooltip wrapping is used only when requested.
	 */
	public static StatusLabel createLabel( String text, boolean wrapInTooltip, @NotNull Composite parent ) {
		return new StatusLabel( text, wrapInTooltip, SWT.CENTER, null, parent );
	}

	/**
	 * Left aligned with an icon; tooltips are always wrapped.
	 */
	public static StatusLabel createLabel( String text, Image icon, @NotNull Composite parent ) {
		return new StatusLabel( text, true, SWT.LEFT, icon, parent );
	}

	private final CLabel label;
	private final ThrottledTask updater;

	private LabelWrapper wrapper;
	private String pendingText;
	private Image pendingImage;

	private StatusLabel( @NotNull String text, boolean wrapInTooltip, int style, Image icon, @NotNull Composite parent ) {
		label = new CLabel( parent, style );
		label.setText( text );
		label.setImage( icon );
		pendingImage = icon;
		StatusBarBuilder.applyFont( label );
		LayoutUtils.disableWrap( label );
		// The initial text is cleared here, before the wrapper is made, so the preferred width
		// measured for it counts the icon and an empty text.
		label.setText( "" );

		if( wrapInTooltip ) {
			wrapper = new LabelWrapper( label );
			// The wrap width is taken from the preferred width.
			wrapper.setWrapWidth( LayoutUtils.getPreferredSize( label ).x );
		}
		updater = new StatusLabelUpdater( this, 100, false, label );
	}

	@Override
	public Control getControl() {
		return label;
	}

	@Override
	public void setText( String text ) {
		synchronized( this ) {
			pendingText = text;
		}
		updater.request();
	}

	@Override
	public void applyText( String text ) {
		SwtThreads.checkSwtThread();
		if( label.isDisposed() ) {
			return;
		}

		label.setText( text );
	}

	@Override
	public void setTooltip( final String tooltip ) {
		SwtThreads.runSyncUnlessDisposed(
				() -> {
					if( wrapper != null ) {
						wrapper.setText( tooltip );
					} else {
						label.setToolTipText( tooltip );
					}
				},
				label
		);
	}

	@Override
	public void setImage( Image image ) {
		synchronized( this ) {
			pendingImage = image;
		}
		updater.request();
	}

	@Override
	public void applyImage( Image image ) {
		SwtThreads.checkSwtThread();
		// Keeping pendingImage in step means a later refresh, for example one triggered by
		// setText, applies this image again rather than an older one.
		synchronized( this ) {
			pendingImage = image;
		}
		if( label.isDisposed() ) {
			return;
		}

		label.setImage( image );
	}

	final void refresh() {
		if( label.isDisposed() ) {
			return;
		}

		final String text;
		final Image icon;

		// Both values are copied under the lock and applied outside it, so setters on other
		// threads only wait for the copy.
		synchronized( this ) {
			text = pendingText;
			icon = pendingImage;
		}

		applyText( text );
		applyImage( icon );
	}
}
