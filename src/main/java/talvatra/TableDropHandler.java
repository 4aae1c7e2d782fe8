/*
 * Drop handler that leaves every decision to a DropPolicy. evaluateDrop returns 1 when the
 * policy's canDrop accepts the whole item list and 0 otherwise, and performDrop passes the items
 * to the policy's drop. It keeps no position state, so the drop point and target table are checked
 * for null but not used. The chooser installs it on its left table with LeftDropPolicy.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Point;

/**
 * Wrapper object that listens for data to be dropped onto a SWT Table.
 */
public final class TableDropHandler extends DropHandler {
	private final DropPolicy policy;

	public static void install(RevisionTable tableView, DropPolicy dropPolicy) {
		if (tableView == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (dropPolicy == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		new TableDropHandler(tableView, dropPolicy);
	}

	/**
	 * This constructor is public, unlike InsertDropHandler's, so a handler can also be built
	 * without install.
	 */
	public TableDropHandler(RevisionTable tableView, DropPolicy dropPolicy) {
		super(tableView);
		if (tableView == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (dropPolicy == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		this.policy = dropPolicy;
	}

	@Override
	protected int evaluateDrop(List items, Point targetOffset, RevisionTable target) {
		if (items == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (targetOffset == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (target == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (!policy.canDrop(items)) {
			return 0;
		}
		return 1;
	}

	@Override
	protected void performDrop(List items, int operation, RevisionTable target) {
		if (items == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (target == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		// The operation argument is ignored; the policy decides how the items move.
		policy.drop(items);
	}
}
