package talvatra;

import java.io.File;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.jetbrains.annotations.Nullable;

/**
 * Builds a tree of merge changes under the given root node from client notifications. Generic
 * events and messages are ignored.
 */
final class MergeNotifyHandler extends NotifyAdapter implements CommandListener {
    private final NodeFactory context;
    private final RepoUrl root;
    private final RepositoryPath revisionSource;
    private final MergeDirectoryNode parent;

    public MergeNotifyHandler(MergeDirectoryNode parent, RepoUrl root, RepositoryPath revisionSource, NodeFactory context) {
        this.parent = parent;
        this.root = root;
        this.revisionSource = revisionSource;
        this.context = context;
    }

    @Override
    public void onEvent(EventType eventType, ChangeTarget changeTarget, String s, EventInfo i) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public LogTarget2 createProgress(CommandRequest cancellationPanel, ProgressCallback3 progressPanel) {
        CancellationAwareListener listener = new CancellationAwareListener(cancellationPanel, progressPanel);
        // Cancelling is enabled only when a progress panel exists.
        if (progressPanel != null) {
            CancelCheck3.setCancelEnabled(progressPanel, true);
        }
        return new CompositeNotifier(this, listener);
    }

    @Override
    public void onNotify(@Nullable final ClientNotifyInformation information) {
        // Notifications without a path cannot be mapped to a node and are dropped.
        if (information == null  || information.getPath() == null) {
            return;
        }

        final File file = new File(information.getPath());
        final NotifyKind notifyAction = NotifyKind.of(information);
        final ChangeTarget change = this.context.findTarget(file, PathChange.fromKind(information.getKind()));

        // Paths that the node factory cannot resolve are also dropped.
        if (change == null) {
            return;
        }

        if (change.isDirectory()) {
            // Skipped items add no node or change.
            if (notifyAction != NotifyKind.SKIPPED) {
                MergeDirectoryNode node = MergeDirectoryNode.find(this.parent, change.getNode().getPath(), true);
                assert node != null;
                node.update(notifyAction, node.getState());
            }
        } else {
            if (notifyAction != NotifyKind.SKIPPED) {
                MergeFileNode parentItem = MergeFileNode.find(this.parent, change.getNode().getPath(), false);
                // The first notification for a file creates its node, with an initial change
                // carrying this notification's conflict states. Later reads of the content and
                // property state then have a value.
                if (parentItem == null) {
                    parentItem = MergeFileNode.find(this.parent, change.getNode().getPath(), true);
                    assert parentItem != null;

                    final ConflictState contentState = information.getContentState() == ClientNotifyInformation.Status.conflicted ? ConflictState.CONFLICTED : ConflictState.NONE;
                    final ConflictState propState = information.getPropState() == ClientNotifyInformation.Status.conflicted ? ConflictState.CONFLICTED : ConflictState.NONE;
                    
                    parentItem.addChange(new MergeChange(MergeChange.DEFAULT_KIND, new ChangeTargetInfo(change), notifyAction, contentState, propState, parentItem.getSourceRevision(), null, 0));
                }

                // Deleted files carry no conflict state.
                final ConflictState contentState = notifyAction != NotifyKind.DELETED ? parentItem.getContentState() : null;
                final ConflictState propState = notifyAction != NotifyKind.DELETED ? parentItem.getPropState() : null;

                RepositoryPath v1relative = parentItem.getRepositoryPath().relativeTo(this.revisionSource);
                // The file has to lie under revisionSource. Anything else is treated as an
                // internal inconsistency.
                if (v1relative == null) {
                    throw new BugException(parentItem.getRepositoryPath() + " " + this.revisionSource);
                }

                // Only additions record a copy-from URL, built as the root URL plus the relative
                // path.
                final RepoUrl copyFrom = (notifyAction == NotifyKind.ADDED) ? root.append(v1relative) : null;
                parentItem.addChange(new MergeChange(MergeChange.DEFAULT_KIND, parentItem.getTarget(), notifyAction, contentState, propState, new RevisionedPath(v1relative, information.getRevision()), copyFrom, 3));
            }
        }
    }

    public MergeDirectoryNode getRootNode() {
        return this.parent;
    }
}
