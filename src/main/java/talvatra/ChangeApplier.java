/*
 * Builds and updates a tree of DirectoryNode models under each TreeNode of a Selection from
 * repository refresh results. execute2 adds this applier as a listener on every root, then visits
 * each root from the repository root with a ChangeCallback2 that applies entries on the SWT
 * thread, and finally installs the selection in the RepositoryModel. applyChanges takes batched
 * changes keyed by root, orders each root's paths hierarchically and applies them through
 * applyEntry, which walks down or creates directory nodes by path. execute2 must run off the SWT
 * thread, since it waits on synchronous SWT calls.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ChangeApplier extends TreeTableSynchronizer {
    private final Selection session;
    final RepositoryModel context;
    private final ProjectState changeSet;

    public ChangeApplier(@NotNull Selection session, @NotNull RepositoryModel context, @NotNull ProjectState changeSet) {
        super(context);
        this.session = session;
        this.context = context;
        this.changeSet = changeSet;
    }

    @Override
    protected boolean isCurrentRoot2() {
        // Compares by reference, so this is true only while the model shows exactly this applier's
        // selection.
        return this.session == this.context.getSelection();
    }

    @Override
    protected void applyChanges(Map filteredChanges, boolean metaChanged, boolean isFiltered, RefreshMarker fakeEvent) {
        // nodeList keeps roots in iteration order. localChanges maps each matched node to that
        // root's results, already sorted.
        List<TreeNode> nodeList = new ArrayList<>();
        Map<TreeNode, List<RefreshResult>> localChanges = new HashMap<>();
        // The lock covers both the read and the clear at the end, so code holding the same lock
        // cannot alter the map between them.
        synchronized(filteredChanges) {
            for (VcsModel2 root : (Set<VcsModel2>) filteredChanges.keySet()) {
                TreeNode rootNode = null;
                // only the first node showing this root receives the changes
                for (TreeNode node : (List<TreeNode>) this.session.getRoots()) {
                    if (node.getRoot() == root) {
                        nodeList.add(node);
                        rootNode = node;
                        break;
                    }
                }

                // A root with no node in the selection is skipped, but its entries are still
                // dropped by the clear below.
                if (rootNode != null) {
                    Map<RepositoryPath, RefreshResult> changes = (Map<RepositoryPath, RefreshResult>) filteredChanges.get(root);
                    List<RepositoryPath> paths = new ArrayList<>(changes.keySet());
                    // Sorting with RepositoryPathComparator.HIERARCHICAL fixes the order in which
                    // a root's results are applied, whatever the map's own iteration order.
                    Collections.sort(paths, RepositoryPathComparator.HIERARCHICAL);
                    List<RefreshResult> results = new ArrayList<>();
                    Iterator pathIterator = paths.iterator();

                    while(pathIterator.hasNext()) {
                        RepositoryPath path = (RepositoryPath)pathIterator.next();
                        results.add(changes.get(path));
                    }

                    localChanges.put(rootNode, results);
                }
            }

            // Clearing consumes the batch, so the same changes are not applied again on the next
            // call.
            filteredChanges.clear();
        }

        Iterator nodeIterator = nodeList.iterator();

        while(nodeIterator.hasNext()) {
            TreeNode node = (TreeNode)nodeIterator.next();
            // Each node in nodeList was also put into localChanges, so get never returns null
            // here.
            Iterator iter = localChanges.get(node).iterator();

            while(iter.hasNext()) {
                RefreshResult result = (RefreshResult)iter.next();
                applyNode(node, result);
            }
        }

        this.session.refresh(fakeEvent != null);
        this.changeSet.fireChanged();
        if(isFiltered) {
            this.session.refreshAll();
        }

        // A metadata change resets the whole model. Otherwise the model refreshes only if at least
        // one root matched a node.
        if(metaChanged) {
            this.context.reset();
        } else if(!localChanges.isEmpty()) {
            this.context.refresh();
        }

        if(fakeEvent != null) {
            // fakeEvent is cast to RefreshPhase, so callers that pass a marker must pass that
            // type.
            this.changeSet.fireRefreshed((RefreshPhase) fakeEvent);
        }

    }

    public void execute2() {
        // runSync below waits for the SWT thread, so calling this on that thread is rejected.
        SwtThreads.checkNotSwtThread();
        Iterator nodeIterator = this.session.getRoots().iterator();

        while(nodeIterator.hasNext()) {
            TreeNode node = (TreeNode)nodeIterator.next();
            // Each root gets this applier as listener. A full visit from the repository root then
            // fills that node's tree through the callback.
            node.getRoot().addListener(this);
            node.getRoot().visit(RepositoryPath.root, new ChangeCallback2(this, node));
        }

        // Only after all visits have run does the selection become the model's root and get
        // refreshed.
        SwtThreads.runSync(() -> {
            this.context.setRoot(this.session);
            this.session.refreshAll();
            this.changeSet.fireChanged();
        }, this.context);
    }

    private static void applyNode(TreeNode node, RefreshResult result) {
        applyEntry(node, (FileNode2) result.getNode(), result.getFiles(), result.getDirs());
    }

    /**
     * Resolves the directory model for the entry's path. Missing ancestors are created, but the
     * root path itself is looked up without creating. Non-null files replace the file list with a
     * copy. Non-null dirs rebuild the child list from dirs alone, so existing children not listed
     * are dropped. A null collection leaves that part unchanged.
     */
    private static void applyEntry(TreeNode node, FileNode2 nodeEntry, @Nullable Collection files, @Nullable Collection dirs) {
        RepositoryPath path = nodeEntry.getPath();
        DirectoryNode nodeModel = findOrCreateNode(node, path, !path.equals(RepositoryPath.root));
        Log2.requireNonNull(nodeModel);
        assert nodeModel != null;

        nodeModel.setEntry(nodeEntry);
        Iterator dirIterator;
        if(files != null) {
            nodeModel.setFiles(new ArrayList(files));
        }

        if(dirs != null) {
            List<DirectoryNode> children = new ArrayList<>();
            dirIterator = dirs.iterator();

            while(dirIterator.hasNext()) {
                FileNode2 item = (FileNode2)dirIterator.next();
                // Child paths are taken relative to the entry's path and resolved under nodeModel,
                // creating the node when absent.
                DirectoryNode child = findOrCreateNode(nodeModel, item.getPath().relativeTo(path), true);
                assert child != null;

                child.setEntry(item);
                children.add(child);
            }

            Collections.sort(children, new NaturalNodeNameComparator());
            nodeModel.setChildren(children);
        }

    }

    @Nullable
    private static DirectoryNode findOrCreateNode(DirectoryNode parent, RepositoryPath relativePath, boolean create) {
        RepositoryPath topDir = relativePath.getTopLevel();
        if(topDir == null) {
            return parent;
        } else {
            Iterator childIterator = parent.getChildren().iterator();

            DirectoryNode child;
            do {
                if(!childIterator.hasNext()) {
                    if(!create) {
                        return null;
                    }

                    DirectoryNode newChild = DirectoryNode.create(parent, RepositoryPath.join(parent.getPath(), topDir));
                    return findOrCreateNode(newChild, relativePath.relativeTo(topDir), true);
                }

                child = (DirectoryNode)childIterator.next();
            } while(!Objects.equals(child.getName(), topDir.getName()));

            return findOrCreateNode(child, relativePath.relativeTo(topDir), true);
        }
    }

    /**
     * Package-level entry point used by ChangeCallback2 to reach the private applyEntry.
     */
    static void applyEntryChange(TreeNode node, FileNode2 changedNode, Collection changes, Collection changedDirs) {
        applyEntry(node, changedNode, changes, changedDirs);
    }
}
