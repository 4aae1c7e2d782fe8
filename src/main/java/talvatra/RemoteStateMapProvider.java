/*
 * Serves one subtree of a RemoteStateMap as a RemoteStateProvider. The constructor resolves the
 * path to a directory entry once, and getRoot and getRootEntry fail through requireNonNull if that
 * lookup found nothing. getChildren returns a directory's entry list as an array and updates the
 * progress label on each query. Any parent that is not a RemoteDirEntry yields an empty array.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class RemoteStateMapProvider implements RemoteStateProvider {
    private static final Logger2 LOG = Loggers.getLogger("talvatra.remote-state.model.provider");

    /**
     * Null when the path matches neither a directory nor a file in the map; getRootPath is the
     * only accessor that allows for this.
     */
    @Nullable
    private final RemoteDirEntry rootEntry;

    private final CommandRequest progressLabel;

    public RemoteStateMapProvider(RepositoryPath path, RemoteStateMap map, CommandRequest progressLabel) {
        this.rootEntry = findEntry(map, path);
        this.progressLabel = progressLabel;
    }

    @Override
    public RepositoryPath getRoot() {
        if (LOG.isDebugEnabled()) {
            LOG.debug(this.rootEntry.getPath() + ": Get root file");
        }

        return Log2.requireNonNull(this.rootEntry).getState().getEntry().getPath();
    }

    @Override
    public RemoteNode getRootEntry() {
        if (LOG.isDebugEnabled()) {
            LOG.debug(this.rootEntry.getPath() + ": Get root entry");
        }

        return (RemoteNode) Log2.requireNonNull(this.rootEntry);
    }

    @Override
    public RemoteNode[] getChildren(RemoteNode parent) {
        // Only a RemoteDirEntry has children here; any other node gets an empty array.
        if (!(parent instanceof RemoteDirEntry)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(this.rootEntry.getPath() + ": " + parent.getName() + " is no directory entry");
            }

            return new RemoteNode[0];
        }

        RemoteDirEntry entry = (RemoteDirEntry) parent;

        if (LOG.isDebugEnabled()) {
            LOG.debug(this.rootEntry.getPath() + ": Get children for " + entry.getPath());
        }

        // The label is overwritten on each call, so it shows the directory queried last.
        this.progressLabel.setText("Querying remote state for " + entry.getEntry().getDisplayPath());

        // Only getEntries is returned. Subdirectories added to the map through addDirectory live
        // in getDirectories, which this method does not read.
        List entries = entry.getEntries();

        if (LOG.isDebugEnabled()) {
            Iterator iter = entries.iterator();
            while (iter.hasNext()) {
                RemoteNode node = (RemoteNode) iter.next();
                StringBuilder sb = new StringBuilder();

                sb.append(" ... ");
                sb.append(node.getName());
                sb.append(" ");
                sb.append(node.getRevision());
                sb.append(" ");
                sb.append(node.getAuthor());
                sb.append(" ");
                sb.append(node.getNodeKind());
                sb.append(" ");
                sb.append(node.getDate());
                sb.append(" ");
                sb.append(node.isDirectory());
                sb.append(" ");
                sb.append(node.getLockOwner());
                sb.append(" ");
                sb.append(node.isLocked());
                sb.append(" ");
                sb.append(node.isModified());
                sb.append(" ");
                sb.append(node.isAdded());
                sb.append(" ");
                sb.append(node.isDeleted());
                sb.append(" ");
                sb.append(node.isReplaced());

                LOG.debug(sb.toString());
            }
        }

        // Because the array is sized to the list, toArray fills it in list order.
        RemoteNode[] factories = new RemoteNode[entries.size()];
        factories = (RemoteNode[]) entries.toArray(factories);
        return factories;
    }

    @Nullable
    public RepositoryPath getRootPath() {
        return this.rootEntry != null ? this.rootEntry.getPath() : null;
    }

    /**
     * Finds the directory entry for the specified path; if the path denotes a file,
     * its directory entry is returned.
     */
    @Nullable
    private static RemoteDirEntry findEntry(RemoteStateMap map, RepositoryPath path) {
        // Walks the path one segment at a time from the map root, descending into the subdirectory
        // whose entry name matches. For a/b.txt the walk enters a, finds b.txt among a's file
        // entries and returns a. For a/x with no such child it returns null.
        RemoteDirEntry entry = map.getRootEntry();

        RepositoryPath remainingPath = path;
        while (!remainingPath.isRoot()) {
            String childName = remainingPath.getTopLevel().getName();
            boolean found = false;
            Iterator subEntries = entry.getDirectories().iterator();
            while (subEntries.hasNext()) {
                RemoteDirEntry factory = (RemoteDirEntry) subEntries.next();
                if (factory.getEntry().getName().equals(childName)) {
                    entry = factory;
                    remainingPath = remainingPath.relativeTo(remainingPath.getTopLevel());
                    found = true;
                    break;
                }
            }

            // A subdirectory match takes precedence; file entries are checked only when no
            // directory carries the name.
            if (found) {
                continue;
            }

            subEntries = entry.getEntries().iterator();
            while (subEntries.hasNext()) {
                RemoteNode fileEntry = (RemoteNode) subEntries.next();
                if (fileEntry instanceof FileRemoteEntry && fileEntry.getName().equals(childName)) {
                    // Returns the containing directory at once, even if further path segments
                    // remain.
                    return entry;
                }
            }
            return null;
        }

        // A root path returns the map's root entry unchanged.
        return entry;
    }
}
