/*
 * Shows right-click menus for the table and disposes them when the table is disposed. On
 * MenuDetect it maps the screen point into table coordinates, saves it as the owner's lastPoint,
 * and checks whether the click hit the header. A header click rebuilds and shows the column menu.
 * A row click disposes the previous popup, notifies row-selection listeners, lets the context-menu
 * handler act, and otherwise fills a new popup through the populator.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

class ContextMenuListener implements Listener {
	final RevisionTable owner;

	ContextMenuListener(RevisionTable owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event e) {
		if (e.type == SWT.MenuDetect) {
			if (owner.focusOnRightClick) {
				owner.table.setFocus();
			}

			final Point pt = owner.table.getDisplay().map(null, owner.table, e.x, e.y);
			owner.lastPoint = pt;

			final boolean isHeaderClick;
			if (SystemInfo.isMacYosemiteOrLater()) {
				// On macOS Yosemite or later, any point above the client origin counts as the
				// header. On other systems the point must fall inside the header-height strip at
				// the top of the client area.
				isHeaderClick = pt.y < 0;
			} else {
				final Rectangle r = owner.table.getClientArea();
				isHeaderClick = r.y <= pt.y && pt.y < r.y + owner.table.getHeaderHeight();
			}

			if (isHeaderClick) {
				if (owner.contextMenu != null) {
					owner.rebuildContextMenu();
					showMenuAt(owner.contextMenu, e.x, e.y);
				}
			} else {
				if (owner.popupMenu != null) {
					owner.popupMenu.dispose();
					owner.popupMenu = null;
				}

				owner.notifyRowSelectionListeners();

				// The handler may set owner.popupMenu itself; the populator is then skipped.
				if (owner.contextMenuHandler != null) {
					owner.contextMenuHandler.handleEvent(e);
				}

				if (owner.popupMenu == null && owner.popupMenuHandler != null) {
					owner.popupMenu = new Menu(owner.table.getShell(), SWT.POP_UP);
					owner.popupMenuHandler.showAt(owner.popupMenu, pt);
					owner.popupMenu.addListener(SWT.Dispose, new MenuDisposeListener(this));
				}

				if (owner.popupMenu != null) {
					showMenuAt(owner.popupMenu, e.x, e.y);
				}
			}
		} else if (e.type == SWT.Dispose) {
			if (owner.contextMenu != null) {
				owner.contextMenu.dispose();
			}

			if (owner.popupMenu != null) {
				owner.popupMenu.dispose();
			}
		}
	}

	private void showMenuAt(Menu menu, int x, int y) {
		menu.setLocation(x, y);
		menu.setVisible(true);
	}
}
