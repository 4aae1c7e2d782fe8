/*
 * Handles mouse input over table cells. Moving over a cell that has a value sets the helper busy,
 * and moving off it or leaving the table clears that. A left-button release over a value hands a
 * string to the renderer as a link, or another value to a renderer that accepts values. A menu
 * request over a string value builds the link menu as the owner's context menu.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.ValueConsumer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TableMouseListener implements Listener {
	final RevisionTable owner;

	TableMouseListener(RevisionTable owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event e) {
		if (e.type == SWT.MouseMove) {
			if (owner.getValueAt(e.x, e.y) != null) {
				owner.tableHelper.setBusy(true);
			} else {
				owner.tableHelper.setBusy(false);
			}
		} else if (e.type == SWT.MouseExit) {
			owner.tableHelper.setBusy(false);
		} else if (e.type == SWT.MouseUp) {
			if (e.button != 1) {
				return;
			}

			final Object obj = owner.getValueAt(e.x, e.y);

			if (obj == null) {
				return;
			}

			if (owner.cellRenderer != null) {
				if (obj instanceof String) {
					owner.cellRenderer.handleLink((String) obj);
				} else if (owner.cellRenderer instanceof ValueConsumer) {
					((ValueConsumer) owner.cellRenderer).accept(obj);
				}
			}
		} else if (e.type == SWT.MenuDetect) {
			// The MenuDetect point is in display coordinates, so it is mapped into the table
			// before the value lookup.
			final Point pt = owner.table.toControl(e.x, e.y);
			final Object obj = owner.getValueAt(pt.x, pt.y);

			if (owner.cellRenderer == null || !(obj instanceof String)) {
				return;
			}

			final MenuBuilder mb = new MenuBuilder(false, owner.table.getShell());
			owner.cellRenderer.addLinkMenu((String) obj, mb, owner.table);
			owner.contextMenu = mb.getMenuOrDispose();
		}
	}
}
