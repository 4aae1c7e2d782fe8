/*
 * Turns link-styled ranges in a StyledText into clickable links: a left click passes the link to a
 * LinkHandler, a mouse right click opens a context menu filled by the handler or holding Copy, and
 * mouse moves set the tooltip. getLinkAt finds the link under a point from the style range there.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LinkMouseListener implements Listener
{
    private final StyledText text;
    private final LinkHandler handler;

    /**
     * Registers one shared instance for the three event types that handleEvent dispatches on.
     */
    public static LinkMouseListener install(final StyledText text, final LinkHandler handler)
    {
        final LinkMouseListener result = new LinkMouseListener(text, handler);
        text.addListener(SWT.MouseUp, result);
        text.addListener(SWT.MenuDetect, result);
        text.addListener(SWT.MouseMove, result);
        return result;
    }

    @Nullable
    public static String getLinkAt(final StyledText text, final int x, final int y)
    {
        try
        {
            // Throws IllegalArgumentException when no character lies at that point, which the
            // catch below turns into no link.
            int offset = text.getOffsetAtLocation(new Point(x, y));
            // a position in the right half of a character reports the following offset
            if (offset > 0)
            {
                final Point pt1 = text.getLocationAtOffset(offset);
                final Point pt2 = text.getLocationAtOffset(offset - 1);
                // Example: if offset 5 starts at x 40 and offset 6 at x 48 on the same line, a
                // point at x 46 reported as 6 is moved back to 5, the character under it.
                if (pt1.y == pt2.y && pt2.x < x && x < pt1.x)
                {
                    --offset;
                }
            }

            final StyleRange style = text.getStyleRangeAtOffset(offset);
            // A range counts as a link only with underline on, the link underline style and String
            // data.
            if (style == null || !style.underline || style.underlineStyle != SWT.UNDERLINE_LINK || !(style.data instanceof String))
            {
                return null;
            }

            return (String) style.data;
        }
        catch (final IllegalArgumentException e)
        {
            return null;
        }
    }

    private LinkMouseListener(@NotNull final StyledText text, @NotNull final LinkHandler handler)
    {
        this.text = text;
        this.handler = handler;
    }

    @Override
    public void handleEvent(final Event event)
    {
        // Only a release of button 1 opens a link; MenuDetect is handled only when raised by the
        // mouse, not the keyboard.
        if (event.type == SWT.MouseUp && event.button == 1)
        {
            this.handleLinkClick(event);
        }
        else if (event.type == SWT.MenuDetect && event.detail == SWT.MENU_MOUSE)
        {
            this.showContextMenu(event);
        }
        else if (event.type == SWT.MouseMove)
        {
            this.updateTooltip(event);
        }
    }

    private void handleLinkClick(final Event event)
    {
        // A click that ends a text selection is ignored, so selecting across a link does not open
        // it.
        if (this.text.getSelectionCount() > 0)
        {
            return;
        }

        final String link = getLinkAt(this.text, event.x, event.y);
        if (link == null)
        {
            return;
        }
        this.handler.handleLink(link);
    }

    private void showContextMenu(final Event event)
    {
        final MenuBuilder builder = new MenuBuilder(false, this.text.getShell());
        // MenuDetect gives display coordinates; the hit test needs control coordinates, while the
        // menu is placed at the raw display point.
        final Point pt = this.text.toControl(event.x, event.y);
        final String link = getLinkAt(this.text, pt.x, pt.y);
        if (link != null)
        {
            this.handler.populateMenu(link, builder, this.text);
        }
        else
        {
            builder.addItem(new CopyAction(this.text));
        }

        if (builder.isEmpty())
        {
            return;
        }

        final Menu menu = builder.getMenu();
        // getMenu disposes cascade items whose submenus stayed empty, so a non-empty builder can
        // still yield a menu with no items.
        if (menu.getItemCount() == 0)
        {
            return;
        }

        // Registered before showing, so the menu is disposed after it is hidden.
        PopupMenus.addAutoDispose(menu);
        menu.setLocation(event.x, event.y);
        menu.setVisible(true);
    }

    private void updateTooltip(final Event event)
    {
        String tooltip = null;
        final String link = getLinkAt(this.text, event.x, event.y);
        if (link != null)
        {
            tooltip = this.handler.getTooltip(link);
        }
        // A null tooltip clears it when the pointer is off any link.
        this.text.setToolTipText(tooltip);
    }
}
