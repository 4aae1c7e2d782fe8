/*
 * Fills the text pane's popup menu. When a link handler is set and the event detail is 0, it
 * converts the event position into widget coordinates and, if a link lies there, lets the handler
 * add entries for that link's target. The Copy action is always added last.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;

class LinkContextMenu extends com.miratra.app.gui.MenuFiller {
    final Event event;
    final LinkedTextPane owner;

    LinkContextMenu(LinkedTextPane linkedTextPane, Event event) {
        this.owner = linkedTextPane;
        this.event = event;
    }

    @Override // com.miratra.app.gui.MenuFiller
    protected void populate(com.miratra.app.gui.PopupMenuContent menuBuilder) {
        if (menuBuilder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (this.owner.linkHandler != null && this.event.detail == 0) {
            // The menu event's coordinates are display-relative, and toControl converts them to
            // the widget-relative coordinates that findLinkAt needs.
            Point control = this.owner.textWidget.toControl(this.event.x, this.event.y);
            TextLink findLinkAt = this.owner.findLinkAt(control.x, control.y);
            if (findLinkAt != null) {
                this.owner.linkHandler.addMenuItems(findLinkAt.target, menuBuilder, this.owner.textWidget);
            }
        }
        menuBuilder.addItem(this.owner.copyAction);
    }
}
