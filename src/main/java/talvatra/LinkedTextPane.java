/*
 * Wraps an SWT StyledText and keeps a list of link spans, so that pointer positions can be mapped
 * to link targets. applyContent puts a builder's text and styles on the widget and rebuilds the
 * link list from every style range whose data is a String. A single LinkedTextPaneListener
 * forwards widget events to the package-private handlers here. Tooltips, clicks and link menu
 * entries are all delegated to the optional LinkHandler, and they do nothing link-related while it
 * is null.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * A styled text panel with clickable links.
 */
public final class LinkedTextPane {
    private static final StyleRange linkStyle = new StyleRange(-1, -1, null, null);
    /**
     * Link spans from the last applyContent, kept in style-range order and emptied by clear().
     * findLinkAt returns the first span that contains an offset.
     */
    private final List links;
    final StyledText textWidget;
    final Action2 copyAction;
    /**
     * Optional and package-visible, so LinkContextMenu can read it. While it is null, tooltips,
     * link clicks and link menu items are all skipped.
     */
    com.miratra.app.gui.LinkHandler linkHandler;

    static {
        // Initialize link style once for all instances
        linkStyle.underline = true;
        linkStyle.underlineStyle = 4; // UNDERLINE_LINK
    }

    public LinkedTextPane(Composite parent, boolean readOnly) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        this.links = new ArrayList();
        // 74 = SWT.MULTI|READ_ONLY|WRAP
        this.textWidget = new StyledText(parent, 74);
        ControlTheme.setSkinClass("inherit", this.textWidget);

        if (readOnly) {
            this.textWidget.setCaret(null); // No caret for read-only
        }

        // One listener handles all four event types; LinkedTextPaneListener dispatches them.
        LinkedTextPaneListener listener = new LinkedTextPaneListener(this);
        this.textWidget.addListener(SWT.MouseMove, listener);
        this.textWidget.addListener(SWT.MouseUp, listener);
        this.textWidget.addListener(SWT.FocusOut, listener);
        this.textWidget.addListener(SWT.MenuDetect, listener);

        // A single instance shared by every context menu that showContextMenu builds.
        this.copyAction = new CopySelectionAction(this, "Copy");
    }

    public void clear() {
        // The text and the link spans are cleared together, so old offsets cannot match the new,
        // empty text.
        this.textWidget.setText("");
        this.links.clear();
    }

    public void setLinkHandler(com.miratra.app.gui.LinkHandler handler) {
        this.linkHandler = handler;
    }

    public void setContent(ContentWriter writer) {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // A new builder on each call, so nothing carries over from earlier content.
        com.miratra.app.gui.RichTextBuilder builder = new com.miratra.app.gui.RichTextBuilder();
        writer.writeContent(builder);
        applyContent(builder);
    }

    public void applyContent(com.miratra.app.gui.RichTextBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // The ranges are computed against the widget before the builder's content is applied to
        // it.
        StyleRange[] ranges = builder.buildRanges((Control)this.textWidget);
        builder.applyTo(this.textWidget);
        // The old links are dropped only after the new text is in place, and are then rebuilt from
        // the ranges.
        this.links.clear();

        for (StyleRange range : ranges) {
            // String data marks a link. For example, a range with start 10, length 5 and String
            // data s gives TextLink(10, 15, s), which covers offsets 10 to 14.
            if (range.data instanceof String) {
                this.links.add(new TextLink(range.start, range.start + range.length, (String) range.data));
            }
        }
    }

    public StyledText getTextWidget() {
        StyledText result = this.textWidget;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    void showContextMenu(Event event) {
        // Updates the Copy action's enabled state from the current selection before the menu is
        // built.
        this.copyAction.refreshEnabled();
        com.miratra.app.gui.PopupMenus.showMenuAt(new LinkContextMenu(this, event), new Point(event.x, event.y), this.textWidget.getShell());
    }

    final void updateTooltip(Event event) {
        // Stays null unless the pointer is over a link and a handler is set, and passing null
        // removes any earlier tooltip.
        String tooltip = null;

        if (this.linkHandler != null) {
            TextLink link = findLinkAt(event.x, event.y);
            if (link != null) {
                tooltip = this.linkHandler.getTooltip(link.target);
            }
        }

        this.textWidget.setToolTipText(tooltip);
    }

    final void handleClick(Event event) {
        // Only button 1 follows links, so other mouse buttons return here.
        if (event.button != 1) {
            return;
        }

        if (this.linkHandler == null) {
            return;
        }

        TextLink link = findLinkAt(event.x, event.y);
        if (link != null) {
            this.linkHandler.handleLink(link.target);
        }
    }

    final void clearSelection() {
        // Collapses the selection to offset 0, which leaves the Copy action's enabled check false.
        this.textWidget.setSelection(0);
    }

    final TextLink findLinkAt(int x, int y) {
        try {
            // getOffsetAtLocation throws when no character lies under the point, and the catch
            // turns that into null.
            int offset = this.textWidget.getOffsetAtLocation(new Point(x, y));
            Iterator it = this.links.iterator();
            TextLink link;
            do {
                if (!it.hasNext()) {
                    return null;
                }
                link = (TextLink) it.next();
            } while (link.start > offset || offset >= link.end);
            return link;
        } catch (Exception e) {
            return null;
        }
    }
}
