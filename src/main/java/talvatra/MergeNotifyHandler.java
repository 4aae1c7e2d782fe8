/*
 * Turns merge notifications from the Subversion client into nodes of a merge result tree held in a
 * shared result state. createProgress combines this handler with a cancellation-aware listener in
 * one composite notifier. onNotify files directory changes as folder nodes and file changes as
 * file nodes that carry merge entries. Each file entry records its path relative to the revision
 * source and, for additions, a copy-from URL under the root.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

final class MergeNotifyHandler extends NoOpNotifyListener implements CommandListener {
    private final NodeFactory context;
    private final RepoUrl root;
    private final RepositoryPath revisionSource;
    private final ResultState parent;

    public MergeNotifyHandler(ResultState parent, RepoUrl root, RepositoryPath revisionSource, NodeFactory context) {
        this.parent = parent;
        this.root = root;
        this.revisionSource = revisionSource;
        this.context = context;
    }

    /**
     * Events and messages are ignored; only onNotify adds anything to the tree.
     */
    @Override
    public void onEvent(ChangeAction3 eventType, ChangeTarget changeTarget, String s, ChangeScope i) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public ClientNotifyListener createProgress(CommandRequest cancellationPanel, CancelToken progressPanel) {
        CancellationAwareListener listener = new CancellationAwareListener(cancellationPanel, progressPanel);
        // Cancellation is switched on only when a progress token is supplied; a null token still
        // gets the listener but no cancel flag.
        if (progressPanel != null) {
            ProgressCancelledException.setCancelEnabled(progressPanel, true);
        }
        return new CompositeNotifier(this, listener);
    }

    @SneakyThrows
    @Override
    public void onNotify(@Nullable final ClientNotifyInformation information) {
        // A notification without information or without a path has nothing to place in the tree,
        // so it is dropped.
        if (information == null  || information.getPath() == null) {
            return;
        }

        final File file = new File(information.getPath());
        final MergeItemStatus notifyAction = MergeItemStatus.fromNotifyInformation(information);
        final ChangeTarget change = this.context.createTarget(file, ChangedPath2.convertNodeKind(information.getKind()));

        // If the factory yields no target for this path and node kind, the notification is
        // ignored.
        if (change == null) {
            return;
        }

        if (change.isDirectory()) {
            // Skipped items never get a node; any other action on a directory sets the folder's
            // status and keeps its current content state.
            if (notifyAction != MergeItemStatus.SKIPPED) {
                FolderNode node = FolderNode.findOrAddFolder(this.parent, change.getLocation().getPath(), true);
                assert node != null;
                node.setStates(notifyAction, node.getContentState());
            }
        } else {
            if (notifyAction != MergeItemStatus.SKIPPED) {
                // The first lookup passes false and only returns an existing file node. If none
                // exists, the node is created and seeded with a first entry whose content and
                // property states are CONFLICTING only where the client reported a conflict, else
                // UNCHANGED.
                MergeFileNode parentItem = MergeFileNode.findOrAddFile(this.parent, change.getLocation().getPath(), false);
                if (parentItem == null) {
                    parentItem = MergeFileNode.findOrAddFile(this.parent, change.getLocation().getPath(), true);
                    assert parentItem != null;

                    final ContentState2 contentState = information.getContentState() == ClientNotifyInformation.Status.conflicted ? ContentState2.CONFLICTING : ContentState2.UNCHANGED;
                    final ContentState2 propState = information.getPropState() == ClientNotifyInformation.Status.conflicted ? ContentState2.CONFLICTING : ContentState2.UNCHANGED;
                    
                    parentItem.addEntry(new MergeEntry(MergeEntry.DEFAULT_MERGE, new MergeFiles(change), notifyAction, contentState, propState, parentItem.getMergeInfo(), null, 0));
                }

                // Removed files carry no content or property state; for any other action the
                // node's current states are copied into the new entry.
                final ContentState2 contentState = notifyAction != MergeItemStatus.REMOVED ? parentItem.getContentState() : null;
                final ContentState2 propState = notifyAction != MergeItemStatus.REMOVED ? parentItem.getPropertyState() : null;

                // A null relative path is raised as a BugException that carries both the entry and
                // the revision source.
                RepositoryPath v1relative = parentItem.getEntry().relativeTo(this.revisionSource);
                if (v1relative == null) {
                    throw new BugException(parentItem.getEntry() + " " + this.revisionSource);
                }

                // Only additions get a copy-from URL, built by appending the relative path to the
                // root URL.
                final RepoUrl copyFrom = (notifyAction == MergeItemStatus.ADDED) ? root.append(v1relative) : null;
                parentItem.addEntry(new MergeEntry(MergeEntry.DEFAULT_MERGE, parentItem.getFiles(), notifyAction, contentState, propState, new RevisionedPath(v1relative, information.getRevision()), copyFrom, 3));
            }
        }
    }

    /**
     * Both accessors return the same shared result state.
     */
    public FolderNode getRootNode() {
        return this.parent;
    }

    public ResultState getParent() {
        return this.parent;
    }
}
