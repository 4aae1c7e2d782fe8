package talvatra;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A map of the repository. Only the minimum information needed
 * to display the remote state is preserved.
 */
public class RemoteStateMap {
    private static final Logger2 LOG = Loggers.getLogger("talvatra.remote-state.model.map");

    private final RemoteDirEntry rootEntry;

    private final RepoUrl repositoryLocation;

    private final Set<RepositoryPath> visitedPaths;

    /**
     * Entries by their local root.
     */
    private final Map entriesByPath;

    /**
     * Creates a new map for the specified root node and registers it
     * to be updated with the children of the nodes.
     *
     * @param monitor the model to register with
     * @param root    the root of the branch
     * @return the newly created instance, or null if no entry could be created for the root
     */
    public static RemoteStateMap create(@NotNull VcsModel2 monitor, @NotNull FileNode2 root) {
        // A null root entry means no map can be built, so null is returned before anything is
        // registered.
        RemoteDirEntry branchRoot = RemoteDirEntry.fromDirEntry(root);
        if (branchRoot == null) {
            return null;
        }

        RemoteStateMap map = new RemoteStateMap(root, branchRoot);

        RepositoryPath path = root.getPath();
        // Registers a callback so the model's refresh feeds each directory's children into this
        // map through updateChildren.
        monitor.visit(path, new MapUpdateCallback(path, map));

        return map;
    }

    private RemoteStateMap(FileNode2 rootNode, RemoteDirEntry root) {
        this.entriesByPath = new HashMap();
        this.visitedPaths = new HashSet();
        this.rootEntry = root;

        RepoUrl location = rootNode.getRepoUrl();
        // The root must have a repository location; every later node is compared against it.
        this.repositoryLocation = Log2.requireNonNull(location);
    }

    public RemoteDirEntry getRootEntry() {
        return this.rootEntry;
    }

    public Set<RepositoryPath> getVisitedPaths() {
        return this.visitedPaths;
    }

    /**
     * Returns whether the remote state for the specified path should be taken into account.
     *
     * @param path the path relative to the root entry
     * @return false if there is no directory entry for the path or its node
     * has one of the excluded change types
     */
    public boolean isRelevant(RepositoryPath path) {
        RemoteDirEntry entry = findEntry(path);
        if (entry == null) {
            return false;
        }

        ChangeType type = entry.getState().getChangeType();
        // Nodes that are ignored, unversioned or missing are not part of the repository state and
        // are excluded.
        return type != ChangeType.IGNORED && type != ChangeType.UNVERSIONED && type != ChangeType.MISSING;
    }

    /**
     * Adds the children of the specified node to the map.
     *
     * @param node      the directory node
     * @param entries   the file children of the node
     * @param externals the directory children of the node
     * @return false if the node or one of its children could not be added
     */
    boolean updateChildren(FileNode2 node, Collection entries, Collection externals) {
        if (LOG.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append(node.getName());
            sb.append(": ");

            Iterator iter = entries.iterator();
            while (iter.hasNext()) {
                StatusEntry2 statusEntry = (StatusEntry2) iter.next();
                sb.append(statusEntry.getName());
                sb.append(", ");
            }

            LOG.debug(sb.toString());
        }

        RepositoryPath path = node.getPath();

        // Path of the node relative to the root entry
        RepositoryPath relativePath = path.relativeTo(this.rootEntry.getPath());
        // Returning true lets nodes outside the root pass without counting as a failure.
        if (relativePath == null) {
            // Node lies outside of the root entry
            if (LOG.isDebugEnabled()) {
                LOG.debug(" ... remaining path == null");
            }

            return true;
        }

        // The repository location must match the active repository location
        RepoUrl location = node.getRepoUrl();
        if (location == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(" ... repositoryLocation == null");
            }

            return false;
        }

        if (!this.repositoryLocation.isSameRepository(location)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(" ... " + this.repositoryLocation + " != " + location);
            }

            return false;
        }

        // If the node has no status information at all quit here
        if (node.getRemoteStateInfo() == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(" ... remoteStateInfo == null");
            }

            return false;
        }

        // Now find (or create) the directory entry that represents this node
        RemoteDirEntry directoryEntry;
        if (relativePath.isRoot()) {
            directoryEntry = this.rootEntry;
        } else {
            // The parent must already be in the map, so parents have to be updated before their
            // children.
            RemoteDirEntry parentEntry = Log2.requireNonNull(findEntry(relativePath.getParent()));
            directoryEntry = RemoteDirEntry.fromDirEntry(node);

            if (directoryEntry == null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(" ... directoryEntry == null");
                }

                return false;
            }

            parentEntry.addDirectory(directoryEntry);
            this.entriesByPath.put(directoryEntry.getEntry(), directoryEntry);
        }

        // Recorded only after the directory entry exists, so visited paths match what the map
        // holds.
        this.visitedPaths.add(path);

        // Add an entry for each child file, skipping duplicate paths
        Set me = new HashSet();
        Iterator entryIter = entries.iterator();
        while (entryIter.hasNext()) {
            StatusEntry2 statusEntry = (StatusEntry2) entryIter.next();
            if (statusEntry.getContentChange() == null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(" ... " + statusEntry + ": remoteStateInfo == null");
                }

                continue;
            }

            // Skip entry if there is already a directory or file for that name
            RepositoryPath statusPath = statusEntry.getPath();

            if (alreadyContains(node, statusPath, me)) {
                continue;
            }

            me.add(statusPath);

            FileRemoteEntry entry = FileRemoteEntry.create(statusEntry);
            // One file that cannot be turned into an entry aborts the rest of the update and
            // reports failure.
            if (entry == null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(" ... " + statusEntry + ": fileEntry == null");
                }

                return false;
            }

            this.visitedPaths.add(statusPath);

            directoryEntry.addEntry(entry);
            this.entriesByPath.put(entry.getEntry(), entry);
        }

        // These externals are only checked and recorded as seen; they are never added to the
        // directory entry.
        entryIter = externals.iterator();
        while (entryIter.hasNext()) {
            FileNode2 external = (FileNode2) entryIter.next();
            if (external.getRemoteStateInfo() == null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(" ... " + external + ": remoteStateInfo == null");
                }

                continue;
            }

            // Skip entry if there is already a directory or file for that name
            RepositoryPath externalPath = external.getPath();

            if (alreadyContains(node, externalPath, me)) {
                continue;
            }

            me.add(externalPath);

            RemoteDirEntry entry = RemoteDirEntry.fromDirEntry(external);
            if (entry == null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(" ... " + external + ": entry == null");
                }

                return false;
            }
        }

        // Add the externals defined on this node
        Iterator iter = node.getExternals().iterator();
        while (iter.hasNext()) {
            ExternalItem item = (ExternalItem) iter.next();
            LocalRoot external = item.getLocalRoot();

            // External definitions whose path was already added as a file or external are skipped
            // with a warning.
            if (alreadyContains(node, external.getPath(), me)) {
                continue;
            }

            this.visitedPaths.add(external.getPath());

            ExternalRemoteEntry entry = new ExternalRemoteEntry(item);

            directoryEntry.addEntry(entry);
            this.entriesByPath.put(external, entry);
        }

        return true;
    }

    @Nullable
    private RemoteDirEntry findEntry(RepositoryPath relativePath) {
        RemoteDirEntry entry = this.rootEntry;

        RepositoryPath remainingPath = relativePath;

        // Unlike the provider lookup, only directories are searched and any missing segment
        // returns null.
        while (!remainingPath.isRoot()) {
            boolean found = false;
            Iterator subEntries = entry.getDirectories().iterator();
            while (subEntries.hasNext()) {
                RemoteDirEntry factory = (RemoteDirEntry) subEntries.next();
                if (factory.getPath().getName().equals(remainingPath.getTopLevel().getName())) {
                    entry = factory;
                    remainingPath = remainingPath.relativeTo(remainingPath.getTopLevel());
                    found = true;
                    break;
                }
            }

            if (!found) {
                return null;
            }
        }

        return entry;
    }

    /**
     * Logs a warning on a duplicate path so the clash can be seen without stopping the update.
     */
    private static boolean alreadyContains(FileNode2 node,
                             RepositoryPath statusPath,
                             Set<RepositoryPath> me) {
        if (me.contains(statusPath)) {
            String msg = "Directory " + node.getPath() +
                " already contains an entry for " +
                statusPath + ".";
            LOG.warn(msg);
            return true;
        }
        return false;
    }
}
