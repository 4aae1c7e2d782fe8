/*
 * Tree column that labels a log item with its branch, taken from the selection's matching target.
 * The label is the path that the target's start path computes for the item's URL. Acceptance and
 * children come from the selection's entries through ListColumn.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;

final class BranchColumn extends ListColumn {
    BranchColumn(Display context) {
        super(context);
    }

    protected String formatBranch(LogItem entry, LogSelection state) {
        final LogTarget target = state.findEntryState(entry);
        final RepoUrl repositoryRoot = entry.getPath();
        final RepositoryPath branch = target.getStartPath().getRelativePath(repositoryRoot);
        // A null relative path makes the label fall back to the full repository path of the item's
        // own URL.
        return branch != null ? branch.getPath() : repositoryRoot.getRepositoryPath().getPath();
    }

    @Override
    protected boolean accepts(Object item, Object state) {
        return super.isExpandable((LogItem) item, (LogSelection) state);
    }

    @Override
    protected String getText(Object item, Object state) {
        return formatBranch((LogItem) item, (LogSelection) state);
    }

    @Override
    protected Iterable children(Object item) {
        return super.getChildren((LogSelection) item);
    }
}
