/*
 * Turns the changed paths of one log entry into a tree of RevisionNode directories with ChangeNode
 * file leaves, rooted at the start root. Changed paths are first keyed by their path relative to
 * the start root. Each one below the requested path is then placed in the tree, and buildNode
 * creates any missing ancestors up to the root. A shared map from relative path to node ensures
 * each directory is created once and reused. Copy sources and revisions come from a
 * CopyPathResolver over the same log entry.
 */
package talvatra;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds directory tree describing all updated files of a revision.
 */
final class RevisionTreeBuilder {
    public static RevisionNode buildTree(LogEntry3 revisionInfo, RepoUrl startRoot,
                                         RepoUrl path, PathFormatter pathFormatter) {
        List<ChangedPath> entries = revisionInfo.getChangedPaths();
        CopyPathResolver renameInfo = new CopyPathResolver(revisionInfo);
        
        // Entries outside startRoot are dropped here, so every key the loop sees is a path
        // relative to it.
        BiMap index = indexByPath(entries, startRoot);

        // maps paths to revision nodes, all nodes that have been created so far
        Map nodeIndex = new HashMap();

        for (Iterator<ChangedPath> iterator = ((Collection<ChangedPath>) index.values()).iterator(); iterator.hasNext();) {
            ChangedPath changeEntry = iterator.next();
            // The index is bidirectional, so the relative path is recovered from the entry itself.
            RepositoryPath repoPath = (RepositoryPath) index.getKeyForValue(changeEntry);
            Log2.requireNonNull(repoPath);

            // only changes below the given path are shown
            if (!path.isAncestorOf(changeEntry.getPath())) {
                continue;
            }

            NodeKind3 nodeKind = changeEntry.getNodeKind();

            if (nodeKind == NodeKind3.DIRECTORY || repoPath.isRoot()) {
                // directories and the root become tree nodes, together with all their ancestors
                buildNode(nodeIndex, repoPath, index, startRoot, renameInfo, pathFormatter, revisionInfo);
            } else {
                // A file's parent directory is built or reused first, so the file becomes a
                // ChangeNode leaf in that directory's change list rather than a tree node.
                RevisionNode recent = buildNode(nodeIndex, repoPath.getParent(), index, startRoot, renameInfo, pathFormatter, revisionInfo);

                RepositoryPath recentPath = RepositoryPath.append(repoPath.getParent(), repoPath.getName());
                ChangeAction2 changeAction = changeEntry.getAction();
                RepoUrl url = changeEntry.getPath();
                RepoUrl recentInfo = renameInfo.getCopySource(url);
                long revision = renameInfo.getCopyRevision(url);

                ChangeNode nestedRecent = ChangeNode.create(recent, recentPath, changeAction, url, recentInfo, revision,
                        revisionInfo);

                recent.addChange(nestedRecent);
            }
        }

        RevisionNode revisionNodeBase = (RevisionNode) nodeIndex.get(RepositoryPath.root);
        // happens if no changed path has been added to the tree
        if (revisionNodeBase == null) {
            return null;
        }

        revisionNodeBase.sortRecursively();

        return revisionNodeBase;
    }

    /**
     * Returns the node for path, creating it and, recursively, every missing ancestor; each new
     * node is stored in nodeIndex and attached to its parent before returning. Example: with start
     * root /repo and only /repo/trunk/src/A.java changed, building trunk/src first builds trunk
     * and then the root. The root is named by the formatter, while trunk and trunk/src have no
     * changed entry and become deleted-style children.
     */
    private static RevisionNode buildNode(Map nodeIndex, RepositoryPath path, BiMap info,
                                          RepoUrl file, CopyPathResolver lookup, PathFormatter formatter,
                                          LogEntry3 entry) {
        RevisionNode childNode = (RevisionNode) nodeIndex.get(path);

        if (childNode != null) {
            return childNode;
        }

        ChangedPath detail = (ChangedPath) info.get(path);
        RevisionNode node;

        // Without a changed entry, the URL is derived by resolving the relative path against the
        // start root.
        RepoUrl url = detail != null ? detail.getPath() : file.resolve(path);
        RepoUrl previous = lookup.getCopySource(url);
        long beforeRevision = lookup.getCopyRevision(url);

        if (path.isRoot()) {
            ChangeAction2 action = (detail != null ? detail.getAction() : null);
            // The root is named with the formatter that was passed in.
            node = RevisionNode.create(action, formatter.format(url), url, previous, beforeRevision,
                    entry);
            nodeIndex.put(path, node);
            return node;
        } else {
            RevisionNode parent = buildNode(nodeIndex, path.getParent(), info, file, lookup, formatter, entry);

            if (detail != null) {
                node = RevisionNode.createChild(parent, path, detail.getAction(), url, previous, beforeRevision,
                        entry);
            } else {
                RepoUrl s = file.resolve(path);
                node = RevisionNode.createDeletedChild(parent, path, s, entry);
            }

            nodeIndex.put(path, node);
            parent.addChild(node);
            return node;
        }
    }

    private static BiMap indexByPath(List<ChangedPath> details, RepoUrl debugData) {
        BiMap result = new BiMap();

        for (Iterator<ChangedPath> iterator = details.iterator(); iterator.hasNext();) {
            ChangedPath detail = iterator.next();
            RepoUrl base = detail.getPath();
            RepositoryPath path = base.getRelativePath(debugData);

            // changed path is not below the start root - ignore it
            if (path == null) {
                continue;
            }

            result.put(path, detail);
        }

        return result;
    }

}
