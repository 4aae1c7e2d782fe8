/*
 * Lets several drop listeners and transfers share one SWT DropTarget per table. The target is kept
 * in the table's data under "drop.multiListner". The first call creates it, and later calls widen
 * its transfer list and append their listener. A single MultiDropTargetListener passes events to
 * the listeners in the order they were added.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TableDropTargetEffect;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Table;

/**
 * drop target handling support for multiple transfers on a single drop target.
 */
public final class MultiDropTarget {
	final List listeners = new ArrayList();
	private final DropTarget target;

	public static void addListener(Table table, Transfer transfer, DropTargetListener listener) {
		if (table == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (transfer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		MultiDropTarget multiTarget = (MultiDropTarget) table.getData("drop.multiListner");
		if (multiTarget != null) {
			// Transfers are deduplicated, but the listener is appended on every call.
			List transfers = new ArrayList(Arrays.asList(multiTarget.target.getTransfer()));
			if (!transfers.contains(transfer)) {
				transfers.add(transfer);
				multiTarget.target.setTransfer((Transfer[]) transfers.toArray(new Transfer[transfers.size()]));
			}
		} else {
			// Only move operations are accepted.
			DropTarget dropTarget = new DropTarget(table, DND.DROP_MOVE);
			// The table drop effect gives drag-over feedback; it is skipped on macOS.
			if (!SystemInfo.isMac()) {
				dropTarget.setDropTargetEffect(new TableDropTargetEffect(table));
			}
			dropTarget.setTransfer(new Transfer[] {transfer});
			multiTarget = new MultiDropTarget(dropTarget);
			table.setData("drop.multiListner", multiTarget);
		}
		multiTarget.listeners.add(listener);
	}

	private MultiDropTarget(DropTarget target) {
		this.target = target;
		target.addDropListener(new MultiDropTargetListener(this));
	}

}
