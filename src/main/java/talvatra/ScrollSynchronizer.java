/*
 * link creates one synchronizer per group and hooks every pane's horizontal scroll bar to it. On
 * each Selection event, follow copies the source pane's horizontal pixel offset to the other
 * panes. A pane without a horizontal bar raises no events, but it still follows the others.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;

/**
 * Scrolls the panes of a view horizontally together: when one pane is scrolled sideways, the
 * others are moved to the same horizontal position. Vertical scrolling is left to the aligners.
 */
final class ScrollSynchronizer {
    @NotNull
    private final SyntaxTextEditor[] panes;
    private boolean updating;

    private ScrollSynchronizer(@NotNull SyntaxTextEditor[] panes) {
        this.panes = panes;
    }

    static void link(@NotNull SyntaxTextEditor... panes) {
        // The array is cloned, so later changes to the caller's array do not change the group.
        final ScrollSynchronizer synchronizer = new ScrollSynchronizer(panes.clone());
        for (SyntaxTextEditor pane : panes) {
            final ScrollBar bar = pane.getTextWidget().getHorizontalBar();
            if (bar != null) {
                bar.addListener(SWT.Selection, event -> synchronizer.follow(pane));
            }
        }
    }

    private void follow(@NotNull SyntaxTextEditor source) {
        // Re-entrant calls made while the panes are being moved are ignored, so an event raised
        // during the update cannot start a second round.
        if (updating) {
            return;
        }
        updating = true;
        try {
            final int pixel = source.getTextWidget().getHorizontalPixel();
            for (SyntaxTextEditor pane : panes) {
                final StyledText text = pane.getTextWidget();
                // Disposed panes are skipped, as are panes already at the source's offset, so a
                // closed pane is never touched.
                if (pane != source && !text.isDisposed() && text.getHorizontalPixel() != pixel) {
                    text.setHorizontalPixel(pixel);
                }
            }
        } finally {
            updating = false;
        }
    }
}
