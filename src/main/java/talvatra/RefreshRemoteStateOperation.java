/*
 * Refreshes remote state for a list of local roots. create records refresh scopes per root by
 * walking the project's trees. perform then pairs each drive's invalid paths with those scopes
 * through collectPaths and hands one RemoteScopeRefreshRunnable per scope to the callbacks. It
 * waits on a shared counter before the final server check. The ProjectState is unlocked in
 * perform's finally block on every exit path.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RefreshRemoteStateOperation implements Operation {
    private final Callbacks callbacks;

    final DialogDisplayer displayer;

    final RefreshSettings3 settings;

    private final ProjectState changeEvent;

    /**
     * Holds the scopes recorded in create; perform reads them per drive root.
     */
    private final RefreshScopes recorder;

    /**
     * Creates an operation which refreshes the remote state of the specified roots.
     *
     * @return the operation, or null if there is no node for one of the roots
     */
    @Nullable
    public static RefreshRemoteStateOperation create(ProjectState changeEvent,
                               List roots, boolean shallow,
                               RefreshSettings3 settings,
                               Expirable storeFiles,
                               @NotNull Callbacks callbacks,
                               @NotNull DialogDisplayer displayer) {
        // One recorder gathers scopes for all roots and all matching trees, so a root that several
        // trees contain is recorded once per tree.
        RefreshScopes recorder = new RefreshScopes();
        Iterator rootIter = roots.iterator();
        while (rootIter.hasNext()) {
            LocalRoot rootToCheck = (LocalRoot) rootIter.next();

            Collection tree = changeEvent.getTrees();
            Iterator nodeIter = tree.iterator();
            while (nodeIter.hasNext()) {
                TreeNode node = (TreeNode) nodeIter.next();
                if (!node.getWorkingCopy().isAncestorOf(rootToCheck, true)) {
                    continue;
                }

                FileNode2 rootNode = node.findNode(rootToCheck.getPath());
                if (rootNode == null) {
                    // A root missing from any matching tree aborts the whole creation, and the
                    // scopes already recorded for earlier roots are discarded.
                    return null;
                }

                // When the tree's root is not recursive, the paths with property modifications
                // under the node are each refreshed recursively instead of the root itself.
                if (!node.getRoot().isRecursive()) {
                    Set changedPaths = new HashSet();
                    collectChangedPaths(changedPaths, rootNode, node);
                    Iterator changedPathIter = changedPaths.iterator();
                    while (changedPathIter.hasNext()) {
                        LocalRoot changedPath = (LocalRoot) changedPathIter.next();
                        recorder.addRecursive(changedPath);
                    }
                } else {
                    if (shallow) {
                        recorder.addShallow(rootToCheck);
                    } else {
                        recorder.addRecursive(rootToCheck);
                    }
                }
            }
        }

        // storeFiles is only checked for validity in the constructor and is not kept.
        return new RefreshRemoteStateOperation(changeEvent, recorder, settings, storeFiles, callbacks, displayer);
    }

    /**
     * Maps each invalid path of the drive to the external scopes at or below it. With useParent
     * set, the path also gets its own infinite-depth scope whenever an infinite-depth scope lies
     * at or above it. The result is sorted by local root and then by scope.
     */
    public static List collectPaths(DriveApplicability root, Collection externalScopes, boolean useParent) {
        // Copy the scopes, as matched ones are removed below
        Collection relevantLocks = new ArrayList(externalScopes);

        // Process the paths in descending order
        List invalidPaths = new ArrayList(root.getInvalidPaths());
        // Matched scopes are removed, so the order decides which invalid path claims a scope. With
        // /a/b handled before /a, a scope at /a/b/c goes only to /a/b.
        Collections.sort(invalidPaths, new HierarchicalPathEntryComparator());
        Collections.reverse(invalidPaths);

        // Collect paths and scopes
        PathMultimap paths = PathMultimap.create();
        Iterator pathIter = invalidPaths.iterator();
        while (pathIter.hasNext()) {
            PathEntry pathEntry = (PathEntry) pathIter.next();
            RepositoryPath path = RepositoryPath.fromString(pathEntry.getPath());
            LocalRoot localPath = LocalRoot.withRepoPath(root.getRoot(), path);

            Iterator externalIter = relevantLocks.iterator();
            while (externalIter.hasNext()) {
                PathScope externalScope = (PathScope) externalIter.next();
                RepositoryPath externalPath = externalScope.getPath();
                Depth3 depth = externalScope.getDepth();

                if (path.isAncestorOrSelf(externalPath)) {
                    paths.put(localPath, externalScope);
                    externalIter.remove();
                }

                // This check does not depend on the match above, so a single scope can be claimed
                // and can also add an infinite-depth scope for the path.
                if (useParent && externalPath.isAncestorOrSelf(path) && depth == Depth3.INFINITY) {
                    paths.put(localPath, new PathScope(path, Depth3.INFINITY));
                }
            }
        }

        return PathMultimap.sortedEntries(paths, LocalRootComparator.INSTANCE,
            new ScopeComparator(RepositoryPathComparator.FLAT));
    }

    private RefreshRemoteStateOperation(ProjectState changeEvent,
                  RefreshScopes recorder,
                  @NotNull RefreshSettings3 settings,
                  @NotNull Expirable storeFiles,
                  @NotNull Callbacks callbacks,
                  @NotNull DialogDisplayer displayer) {
        this.displayer = displayer;

        // The assertion fails if storeFiles is no longer valid when the operation is built.
        Log2.assertTrue(storeFiles.isValid());

        this.changeEvent = changeEvent;
        this.recorder = recorder;
        this.settings = settings;
        this.callbacks = callbacks;
    }

    @Override
    public EdtRunnable perform(Context context,
                               CommandRequest controller,
                               CancelToken callback) {
        controller.setText(DialogMessages.withEllipsis("Refreshing remote state"));
        // The progress is indeterminate because the number of refreshes is only known after all
        // drives have been scanned.
        callback.setIndeterminate(true);

        try {
            // A one-element array lets the runnables share a flag, which is read once all of them
            // are done.
            boolean[] changed = new boolean[]{false};

            // Counts the scopes handed out; awaitZero below blocks until the count is back at
            // zero.
            CounterLock counter = new CounterLock(0);

            DriveApplicabilityList paths = changeEvent.getDrives();
            // With no drives nothing is scheduled, and the finally block still unlocks the state.
            if (paths == null) {
                return null;
            }

            Iterator pathIter = paths.iterator();
            while (pathIter.hasNext()) {
                DriveApplicability root = (DriveApplicability) pathIter.next();

                // The remote-state external scanning setting is passed as useParent, which
                // controls whether parent paths get infinite-depth scopes.
                List invalidPaths = collectPaths(root,
                    this.recorder.getScopes(root.getRoot()),
                    this.settings.isRemoteStateScanExternals());

                Iterator invalidIter = invalidPaths.iterator();
                while (invalidIter.hasNext()) {
                    AuthnResult entry = (AuthnResult) invalidIter.next();
                    List scopes = entry.getValues();
                    Iterator scopeIter = scopes.iterator();
                    while (scopeIter.hasNext()) {
                        PathScope scope = (PathScope) scopeIter.next();
                        RepositoryPath path = ((LocalRoot) entry.getKey()).getPath();
                        // The counter is raised before execute, so a runnable that finishes early
                        // cannot let the count reach zero too soon.
                        counter.increment();

                        this.callbacks.execute(new RemoteScopeRefreshRunnable(this, root, path, scope,
                            context, callback, changed, counter));
                    }
                }
            }

            counter.awaitZero();

            // This runs only after the wait, so changed[0] reflects every scheduled refresh.
            LockScanner.checkServerSupport(changed[0], this.settings);
        } finally {
            this.changeEvent.unlock();
        }

        // There is never a follow-up for the event thread.
        return null;
    }

    private static void collectChangedPaths(Set changedPaths,
                                            FileNode2 root,
                                            TreeNode node) {
        // Visits the tree from the root node's path and fills changedPaths with the entries of
        // nodes that have property modifications.
        node.accept(root.getPath(), new ModifiedPathCollector(changedPaths));
    }
}
