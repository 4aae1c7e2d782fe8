/*
 * Decides whether a commit of the selected paths needs a tag warning. It checks the repository URL
 * of the paths' common ancestor against the tag layout and passes the answer on to a
 * CommitEdtCallback.
 */
package talvatra;

import java.util.Set;

class CommitCheckCallback implements Operation {
	
    final Set selectedPaths;
    final CommitHandler commitHandler;

    CommitCheckCallback(final CommitHandler commitHandler, final Set paths) {
        this.commitHandler = commitHandler;
        this.selectedPaths = paths;
    }

    @Override
    public EdtRunnable perform(final Context client, final CommandRequest state, final CancelToken token) {
        // Stays false when the paths have no common ancestor, so the commit then proceeds without
        // confirmation.
        boolean underLock = false;
        final LocalRoot commonAncestor = LocalRoot.commonAncestorOf(NodeUtil.collectPaths(this.selectedPaths, false, true));
        if (commonAncestor != null) {
            final RepoUrl commonUrl = PathResolver2.findUrlInAncestors(commonAncestor, client);
            underLock = this.commitHandler.isLockedEntry(this.commitHandler.context, commonUrl);
        }
        return new CommitEdtCallback(this, underLock);
    }
}
