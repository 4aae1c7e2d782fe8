/*
 * Holds the view filter settings and a map from local roots to relative paths, shared by the path
 * column, counts calculator and children provider it creates. The counts calculator calls collect,
 * which walks a tree node and its descendants. Collect records each local root's path and splits
 * status entries into visible ones and hidden ones, counting the hidden ones by kind. The path
 * column reads the map that collect filled, so its text depends on a counts pass having run over
 * the same tree.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.miratra.app.gui.TableHandler;
import org.jetbrains.annotations.NotNull;

public final class DropTargetModel {

    /**
     * Keys are local roots and values are their relative path strings. The map is filled by
     * collect and cleared at the start of each count pass.
     */
    final Map pathsByNode;
    private final ViewSettings2 settings;
    FileFilterSettings filter;
    /**
     * May be null. In that case collect skips no entry for change set membership.
     */
    private ChangeSetStore nodeSelector;

    public DropTargetModel(@NotNull ViewSettings2 settings) {
        pathsByNode = CollectionUtils.newMap();
        filter = new FileFilterSettings();
        this.settings = settings;
    }

    public TableHandler createPathColumn() {
        return new RelativePathColumn(this, "Relative Directory");
    }

    public CountsCalculator createCountsCalculator() {
        return new DropCountsCalculator(this);
    }

    public ChildrenProvider createChildrenProvider() {
        return new DropTreeChildren(this);
    }

    public boolean isFilterActive() {
        return filter.isViewAssignedToChangeSet();
    }

    public void setFilter(@NotNull FileFilterSettings filter, ChangeSetStore nodeSelector) {
        this.nodeSelector = nodeSelector;
        this.filter = filter;
    }

    public boolean hasAnyFilter() {
        return filter.isViewRecursive();
    }

    /**
     * Remote, ignored and unversioned entries each follow their own view flag. An unchanged entry
     * shows if it is switched or unchanged files are shown. When only remote changes are shown, it
     * shows only if it has a content change that is not UNCHANGED. Every other status is always
     * visible.
     */
    private boolean isVisibleChange(StatusEntry2 change) {
        NodeStatus2 state = change.getNodeStatus();

        if (state == NodeStatus2.REMOTE) {
            return filter.isViewRemoteChanged();
        } else if (state == NodeStatus2.IGNORED) {
            return filter.isViewIgnoredFiles();
        } else if (state == NodeStatus2.UNVERSIONED) {
            return filter.isViewUnversionedFiles();
        } else if (state == NodeStatus2.UNCHANGED) {
            if (change.isSwitched()) {
                return true;
            }

            if (filter.isViewUnchangedFiles()) {
                return true;
            }

            if (filter.isViewRemoteChanged()) {
                ContentChange2 contentChange = change.getContentChange();
                return contentChange != null && contentChange != ContentChange2.UNCHANGED;
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * When the setting to filter directories is off, every node is visible. Otherwise only REMOTE
     * and IGNORED nodes are gated by their flags.
     */
    boolean isVisibleNode(FileNode2 node) {
        if (!settings.isUseViewFileFiltersForDirectories()) {
            return true;
        }

        ChangeType type = node.getType();
        if (type == ChangeType.REMOTE) {
            return filter.isViewRemoteChanged();
        }

        if (type == ChangeType.IGNORED) {
            return filter.isViewIgnoredFiles();
        }

        return true;
    }

    /**
     * changes receives the visible entries, and any receives those plus hidden unchanged or remote
     * ones. The three arrays are counters shared across the whole recursion. The visible flag
     * decides whether children are walked.
     */
    final void collect(FileTreeNode rootNode, String path, FileTreeNode target, List changes, List any, boolean visible, int[] modifiedCountHolder, int[] remoteCountHolder, int[] ignoredCountHolder) {
        LocalRoot directory = rootNode.getLocalRoot();
        if (directory != null) {
            pathsByNode.put(directory, path);
        }

        Iterator i = rootNode.getStatuses().iterator();

        statuses:
        while (true) {
            while (true) {
                if (!i.hasNext()) {
                    break statuses;
                }

                StatusEntry2 change = (StatusEntry2) i.next();
                // Entries already assigned to a change set are skipped when the view hides
                // assigned entries and the target is a directory or selection node. A skipped
                // entry is neither listed nor counted.
                if (!filter.isViewAssignedToChangeSet() && (target instanceof DirectoryNode || target instanceof SelectionNode) && nodeSelector != null && nodeSelector.findFor(change.getEntry()) != null) {
                    continue;
                }

                if (isVisibleChange(change)) {
                    changes.add(change);
                } else {
                    NodeStatus2 state = change.getNodeStatus();
                    // Hidden ignored entries and hidden entries with other statuses are only
                    // counted. The continue keeps them out of the any list.
                    if (state == NodeStatus2.IGNORED) {
                        ++ignoredCountHolder[0];
                        continue;
                    }

                    if (state != NodeStatus2.UNCHANGED && state != NodeStatus2.REMOTE) {
                        ++modifiedCountHolder[0];
                        continue;
                    }

                    // Hidden UNCHANGED and REMOTE entries fall through to the remote counter and
                    // are still added to any.
                    ++remoteCountHolder[0];
                }

                any.add(change);
            }
        }

        // Recursive calls always pass true, so this flag only limits the top level. When false,
        // only the root's own statuses are collected.
        if (visible) {
            i = rootNode.getChildNodes().iterator();

            while (i.hasNext()) {
                FileTreeNode node = (FileTreeNode) i.next();

                String nodePath;
                // Under a node with a local root, a child's path is this path, a slash and the
                // child's repository name. Each such child must have a repository path.
                if (directory != null) {
                    RepositoryPath repoPath = Log2.requireNonNull(node.getRepoPath());
                    nodePath = StringUtils.join(path, "/", repoPath.getName());
                } else {
                    // Otherwise a child's path is its local root's file name in brackets, so a
                    // root file named "proj" gives "[proj]", or an empty string when the child has
                    // no local root.
                    LocalRoot nodeFile = node.getLocalRoot();
                    nodePath = nodeFile != null ? ('[' + nodeFile.getFile().getName() + ']') : "";
                }

                this.collect(node, nodePath, target, changes, any, true, modifiedCountHolder, remoteCountHolder, ignoredCountHolder);
            }
        }

    }

}
