/*
 * Builds clipboard text from whatever the handler is invoked on, and leaves two hooks to
 * subclasses: isApplicable decides per entry whether the action is enabled, and formatEntry turns
 * one entry into one line. Each of the three perform variants gathers a collection of entries (the
 * single target, the list items, or the change set paths resolved through the tree) and hands it
 * to copyEntries. copyEntries joins the formatted lines and copies them using the stored Display.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.SwtUtils;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

abstract class ClipboardCopyAction extends MultiActionHandler {
	@NotNull
	private final Display display;

	protected abstract boolean isApplicable(@NotNull AbstractEntry se);

	protected abstract String formatEntry(@NotNull AbstractEntry se);

	protected ClipboardCopyAction(@NotNull ActionState actionState, @NotNull ActionContext context, @NotNull Display display) {
		super(actionState, context);

		this.display = display;
	}

	@Override
	protected final boolean isApplicable(@NotNull ListTargets list, @NotNull TargetSet targets, @NotNull SelectionState selectionState) {
		// A single target takes precedence; the list items and the selection state are consulted
		// only when there is none.
		FileNode2 node = targets.getSingleTarget();
		if (node != null) {
			return isApplicable(node);
		} else {
			Collection<StatusEntry2> entries = list.getItems();
			// Every list item must pass. An empty list falls through to the selection state, which
			// enables the action whenever it yields a non-null selection, without calling
			// isApplicable.
			if (entries.size() > 0) {
				for (StatusEntry2 entry : entries) {
					if (!isApplicable(entry)) {
						return false;
					}
				}

				return true;
			} else if (!selectionState.isEmpty()) {
				return selectionState.getSelection() != null;
			} else {
				return false;
			}
		}
	}

	@Override
	protected final void performWithTargets(@NotNull ActionState actionState, @NotNull TargetSet targets) {
		copyEntries(Collections.singletonList(targets.getSingleTarget()));
	}

	@Override
	protected final void perform(@NotNull ActionState actionState, @NotNull ListTargets list) {
		copyEntries(list.getItems());
	}

	@Override
	protected final void performWithState(@NotNull ActionState actionState, @NotNull SelectionState selectionState) {
		Collection<AbstractEntry> entries;

		if (selectionState.hasItems(true)) {
			List<AbstractEntry> list = new ArrayList<>();
			ChangeSet changeSet = selectionState.getRevision();

			Set<LocalRoot> paths;
			ChangeSetStore changeSetStore = Checks.requireNonNull(Checks.requireNonNull(context.getTree()).getChangeSetStore());
			// The change set's items are read under the store's lock; resolving each path to nodes
			// happens after the lock is released.
			synchronized (changeSetStore.getLock()) {
				paths = changeSet.getItems();
			}

			for (LocalRoot path : paths) {
				TreeNode node = context.getTree().findNode(path);
				if (node != null) {
					RepositoryPath relPath = path.getPath();
					FileNode2 fileNode = node.getNode(relPath);
					if (fileNode != null) {
						list.add(fileNode);
					}

					StatusEntry2 entry = node.getStatusEntry(relPath);
					if (entry != null) {
						list.add(entry);
					}
				}
			}

			// Files and status entries are merged into one list and sorted, so the copied lines
			// follow the comparator's order rather than the set's iteration order.
			Collections.sort(list, new FileRowSourceComparator());
			entries = list;
		} else {
			entries = Collections.singletonList(Checks.requireNonNull(selectionState.getTargetPath()));
		}

		copyEntries(entries);
	}

	private void copyEntries(Collection<? extends AbstractEntry> selectedEntries) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;

		// A separator goes before every entry except the first, so three entries give two
		// separators and no trailing one. An empty collection copies an empty string.
		for (AbstractEntry se : selectedEntries) {
			if (!first) {
				sb.append(Settings.LINE_SEPARATOR);
			}

			first = false;
			sb.append(formatEntry(se));
		}

		SwtUtils.copyToClipboard(sb.toString(), display);
	}
}
