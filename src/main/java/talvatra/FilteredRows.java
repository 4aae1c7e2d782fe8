/*
 * Paints and measures rows for a FilteredTable through the item callbacks, reading everything it
 * needs from a RowLayoutModel. onItemClicked reports an item's content width in event.width.
 * onItemDoubleClicked paints the item: accepted items as one provider-rendered span, others cell
 * by cell with each column's own renderer. Both painting paths end in drawText, which loads the
 * model's shared TextLayout with the rendered text and styles, paints the sprite, then draws the
 * text beside it. Because that TextLayout is also used for measuring, its text and styles are set
 * anew on each draw.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import com.miratra.app.gui.ItemTextPainter;
import com.miratra.app.gui.RichTextBuilder;
import com.miratra.app.gui.Sprite;
import com.miratra.app.gui.SpritePainter;
import com.miratra.app.gui.UbuntuThemeUtils;
import com.miratra.app.gui.CheckState;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;

// Measures and paints tree items, column by column, using the cached row layouts.
final class FilteredRows implements ItemEventListener {
    private final FilteredTable view;
    /**
     * Column renderers in display order; each element is cast to NodeFilter when used.
     */
    private final List columns;
    /**
     * Renders accepted items across the whole row.
     */
    private final AbstractNodeFilterBase provider;
    /**
     * Chooses between the single-span path and the per-column path.
     */
    private final RowFilter filter;
    /**
     * Supplies column widths, depth offsets and the shared TextLayout.
     */
    private final RowLayoutModel layoutCache;

    /**
     * All five arguments are required and stored as given, so later changes to the columns list
     * are seen here.
     */
    public FilteredRows(final FilteredTable view, final List columns, final AbstractNodeFilterBase provider, final RowFilter filter, final RowLayoutModel layoutCache) {
        if (view == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (columns == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (provider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (filter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (layoutCache == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        this.view = view;
        this.columns = columns;
        this.provider = provider;
        this.filter = filter;
        this.layoutCache = layoutCache;
    }

    @Override
    public void onItemSelected(final TreeNode2 item, final TreeItem widget) {
        // Only checks its arguments; selection is not handled here.
        if (item == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (widget == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    @Override
    public void onItemClicked(final TreeNode2 item, final Event event) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The width comes from RowLayoutModel.getOffset, the item's cached content width less its
        // depth offset; event is dereferenced, so it must not be null.
        event.width = this.layoutCache.getOffset(item);
    }

    @Override
    public void onItemDoubleClicked(final TreeNode2 item, final Event event) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // A fresh builder per call; the column loop below clears it before each column.
        final RichTextBuilder stringBuilder = new RichTextBuilder();
        final RowContext context = new RowContext(this.view, item);
        // Accepted items are painted once, from x 0 across event.width, left-aligned.
        if (this.filter.accepts(item)) {
            final Sprite sprite = this.provider.getSprite(item, context);
            this.provider.render(item, context, stringBuilder);
            this.drawText(event, 0, event.width, false, sprite, stringBuilder);
        } else {
            // A copy of the widths, so painting cannot alter the model's cache.
            final int[] columnWidths = this.layoutCache.getColumnWidths();
            int x = 0;
            int n = 0;
            for (Object column : columns) {
                int depthOffset = this.layoutCache.getDepthOffset(item);
                Sprite sprite = ((NodeFilter)column).getSprite(item, context);
                stringBuilder.clear();
                ((NodeFilter)column).render(item, context, stringBuilder);
                // The first column loses the depth offset the tree indents it by: widths [120, 80]
                // with offset 20 draw column 0 at x 0 with width 100, and column 1 at x 100 with
                // width 80.
                int offset = columnWidths[n];
                if (n == 0) {
                    offset -= depthOffset;
                }
                // Filterable columns are drawn right-aligned.
                this.drawText(event, x, offset, ((NodeFilter)column).isFilterable(), sprite, stringBuilder);
                x += offset;
                ++n;
            }
        }
    }

    @Override
    public void onViewAttached(final TreeViewBase view) {
        // Only checks its argument.
        if (view == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    List getColumns() {
        // A read-only view over the same list, so callers cannot change the columns but do see
        // later changes.
        final List unmodifiableList = Collections.unmodifiableList(this.columns);
        if (unmodifiableList == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return unmodifiableList;
    }

    /**
     * Draws one cell starting at event.x + x; offset is the cell's width and bounds the rectangle
     * given to the sprite painter.
     */
    private void drawText(final Event event, final int x, final int offset, final boolean alignRight, final Sprite sprite, final RichTextBuilder stringBuilder) {
        if (event == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (stringBuilder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        final GC gc = event.gc;
        // Selected rows are detected from the SELECTED bit in event.detail.
        final boolean selected = (event.detail & SWT.SELECTED) != 0x0;
        final String text = stringBuilder.getText();
        final StyleRange[] ranges = stringBuilder.buildRanges(this.view.getControl());
        final TextLayout layout = this.layoutCache.getLayout();
        layout.setText(text);
        // Clears styles left on the shared layout by the last measurement or paint.
        layout.setStyle(null, 0, Integer.MAX_VALUE);
        // In an unfocused selection the whole text first gets one system foreground colour; the
        // ranges below can override it.
        if (UbuntuThemeUtils.isUnfocusedSelection(event)) {
            final Color foregroundColor = event.display.getSystemColor(24);
            layout.setStyle(new StyleRange(-1, -1, foregroundColor, null), 0, text.length());
        }
        for (StyleRange styleRange : ranges) {
            // Unless ItemTextPainter.colorsIfSelected is set, range colours are dropped on
            // selected rows.
            if (!ItemTextPainter.colorsIfSelected && selected) {
                styleRange.foreground = null;
            }
            // In an unfocused selection any range left without a colour gets the list foreground
            // colour.
            if (styleRange.foreground == null && UbuntuThemeUtils.isUnfocusedSelection(event)) {

				Color systemColor = event.display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
                styleRange.foreground = systemColor;
            }
            // TextLayout.setStyle takes an inclusive end, hence length minus 1.
            int end = styleRange.start + styleRange.length - 1;
			layout.setStyle(styleRange, styleRange.start, end);
        }
        final Rectangle bounds = layout.getBounds();
        Rectangle rectangle2;
        // For right alignment the sprite's width comes from SpritePainter.paint called with a null
        // event and an empty rectangle, and the start is chosen so the text ends 4 pixels before
        // the cell edge: with event.x 0, x 100, offset 80, text 40 and sprite 16 it is 100 + 80 −
        // 4 − 40 − 4 − 16 = 116.
        if (alignRight) {
            final Rectangle rectangle = SpritePainter.paint(null, new Rectangle(0, 0, 0, event.height), sprite, CheckState.UNKNOWN, false, true);
            rectangle2 = new Rectangle(x + event.x + offset - 4 - bounds.width - 4 - rectangle.width, event.y, offset, event.height);
        } else {
            // Left alignment starts 4 pixels into the cell.
            rectangle2 = new Rectangle(x + event.x + 4, event.y, offset, event.height);
        }
        final Rectangle rectangle3 = SpritePainter.paint(event, rectangle2, sprite, CheckState.UNKNOWN, false, true);
        // Text starts 4 pixels right of the rectangle SpritePainter.paint returns and is centred
        // vertically, never placed above the row's top.
        layout.draw(gc, rectangle3.x + rectangle3.width + 4, event.y + Math.max(0, (event.height - bounds.height) / 2));
    }
}
