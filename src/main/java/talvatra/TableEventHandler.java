/*
 * Passes the table's paint, measure, resize, selection and lazy-data events on to the owner, which
 * does the work. A measure event whose column index is beyond the column count is skipped. The
 * first such event is logged together with the table's column titles.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TableEventHandler implements Listener {
	final RevisionTable owner;

	/**
	 * Set at the first report, so later out-of-range indexes are skipped without being logged
	 * again.
	 */
	private boolean columnErrorReported;

	TableEventHandler(RevisionTable owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event e) {
		switch (e.type) {
			case SWT.EraseItem:
				owner.onEraseItem(e);
				break;
			case SWT.PaintItem:
				owner.onPaintItem(e);
				break;

			case SWT.Resize:
				// Pending width syncing and column packing run only after redrawVisibleItems
				// returns true. Otherwise this resize event does neither.
				if (owner.pendingWidthSync || owner.pendingColumnPack) {
					if (!owner.redrawVisibleItems()) {
						return;
					}

					if (owner.pendingWidthSync) {
						owner.syncColumnWidthsNow();
					}

					if (owner.pendingColumnPack) {
						owner.packColumnsNow();
					}
				}
				break;

			case SWT.Selection:
				owner.notifyRowSelectionListeners();
				break;

			case SWT.SetData:
				owner.onSetData(e);
				break;

			case SWT.MeasureItem:
				if (!reportInvalidColumn(e)) {
					owner.onMeasureItem(e);
				}
				break;
		}
	}

	private boolean reportInvalidColumn(Event e) {
		if (e.index < owner.table.getColumnCount()) {
			// All is well
			return false;
		}

		if (columnErrorReported) {
			// Already reported once
			return true;
		}

		columnErrorReported = true;

		final StringBuilder sb = new StringBuilder();

		sb.append(Debug.toDebugString(owner));
		sb.append(", columns(");

		for (int i = 0; i < owner.table.getColumnCount(); i++) {
			if (i > 0) {
				sb.append(", ");
			}

			sb.append(owner.table.getColumn(i).getText());
		}

		sb.append("), index: ");
		sb.append(e.index);

		RevisionTable.log.logError(sb.toString(), new Throwable());

		return true;
	}
}
