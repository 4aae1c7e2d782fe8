/*
 * Tree column whose label joins an item's branch path with its revision number. The branch path is
 * computed as in the branch column: the target's start path is made relative to the item's URL.
 * Acceptance and children come from the selection's entries through ListColumn.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Display;

final class ChangesColumn extends ListColumn {
    ChangesColumn(Display context) {
        super(context);
    }

    protected String formatChanges(LogItem entry, LogSelection state) {
        final LogTarget target = state.findEntryState(entry);
        final RepoUrl repositoryRoot = entry.getPath();
        // The target found for this entry must be non-null here, because its start path is read
        // without a check.
        final RepositoryPath branch = target.getStartPath().getRelativePath(repositoryRoot);
        final Iterable children = super.getChildren(state);
        final Set set = new HashSet();
        final List list = new ArrayList();
        Iterator it = children.iterator();
        while (it.hasNext()) {
            LogItem item = (LogItem) it.next();
            if (item instanceof RevisionChildEntry) {
                RevisionChildEntry childEntry = (RevisionChildEntry) item;
                RevisionEntry parent = childEntry.getParent();
                if (set.add(parent)) {
                    list.add(parent);
                }
            }
        }
        String rev = String.valueOf(entry.getDate().getRevision());
        // The revision is added only when a branch path exists. For example, branch "trunk" at
        // revision 42 gives "trunk,42", while the fallback repository path carries no revision.
        return branch != null ? branch.getPath().concat("," + rev) : repositoryRoot.getRepositoryPath().getPath();
    }

    @Override
    protected boolean accepts(Object item, Object state) {
        return super.isExpandable((LogItem) item, (LogSelection) state);
    }

    @Override
    protected String getText(Object item, Object state) {
        return formatChanges((LogItem) item, (LogSelection) state);
    }

    @Override
    protected Iterable children(Object item) {
        return super.getChildren((LogSelection) item);
    }
}
