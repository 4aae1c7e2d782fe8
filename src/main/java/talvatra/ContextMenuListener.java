package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

/**
 * Chooses and shows either the header menu or the row menu, and disposes both when the table goes
 * away.
 */
class ContextMenuListener implements Listener {
	final RevisionTable owner;

	ContextMenuListener(RevisionTable owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event e) {
		if (e.type == SWT.MenuDetect) {
			if (owner.focusOnRightClick) {
				owner.tableWidget.setFocus();
			}

			// The point is mapped to table coordinates and kept for later column-based actions
			// such as copying a column.
			final Point pt = owner.tableWidget.getDisplay().map(null, owner.tableWidget, e.x, e.y);
			owner.lastClickPoint = pt;

			final boolean isHeaderClick;
			// On these macOS versions header clicks come back with negative y; elsewhere the
			// header band at the top of the client area is tested.
			if (Platform2.isMacYosemiteOrLater()) {
				isHeaderClick = pt.y < 0;
			} else {
				final Rectangle r = owner.tableWidget.getClientArea();
				isHeaderClick = r.y <= pt.y && pt.y < r.y + owner.tableWidget.getHeaderHeight();
			}

			if (isHeaderClick) {
				if (owner.headerMenu != null) {
					owner.prepareHeaderMenu();
					showMenuAt(owner.headerMenu, e.x, e.y);
				}
			} else {
				// Any earlier row menu is disposed first, so each right-click builds a fresh one.
				if (owner.contextMenu != null) {
					owner.contextMenu.dispose();
					owner.contextMenu = null;
				}

				owner.commitEdits();

				// The handler may set owner.contextMenu itself; the populator is then skipped.
				if (owner.contextMenuHandler != null) {
					owner.contextMenuHandler.handleEvent(e);
				}

				if (owner.contextMenu == null && owner.menuPopulator != null) {
					owner.contextMenu = new Menu(owner.tableWidget.getShell(), SWT.POP_UP);
					owner.menuPopulator.populate(owner.contextMenu, pt);
					owner.contextMenu.addListener(SWT.Dispose, new MenuDisposeListener(this));
				}

				if (owner.contextMenu != null) {
					showMenuAt(owner.contextMenu, e.x, e.y);
				}
			}
		} else if (e.type == SWT.Dispose) {
			if (owner.headerMenu != null) {
				owner.headerMenu.dispose();
			}

			if (owner.contextMenu != null) {
				owner.contextMenu.dispose();
			}
		}
	}

	private void showMenuAt(Menu menu, int x, int y) {
		menu.setLocation(x, y);
		menu.setVisible(true);
	}
}
