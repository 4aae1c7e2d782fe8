/*
 * Directory node of the remote state tree. It is built only from a FileNode2 that knows both its
 * repository URL and its revision. Subdirectories and other entries are held in two lists guarded
 * by the entry's own monitor. Adding a child first removes any child of the same name, and readers
 * get copies, so callers can iterate while other threads add. Status queries are answered by the
 * wrapped node.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A directory of the remote state tree: its subdirectories and its other entries (files and
 * externals), each list keeping at most one entry per name.
 */
public class RemoteDirEntry extends RemoteEntryBase {
    /**
     * The same node the base class holds, kept here typed as FileNode2 for the status queries
     * below.
     */
    @NotNull
    private final FileNode2 state;
    /**
     * Both lists are read and changed only inside synchronized methods.
     */
    private final List directories = new ArrayList();   // Contains RemoteDirEntry.
    private final List entries = new ArrayList();       // Contains RemoteNode.

    /**
     * Null when the directory does not know its repository URL or revision.
     */
    @Nullable
    public static RemoteDirEntry fromDirEntry(@NotNull FileNode2 node) {
        if (node.getRepoUrl() == null || node.getRevision() == null) {
            return null;
        }
        return new RemoteDirEntry(node);
    }

    private RemoteDirEntry(@NotNull FileNode2 node) {
        super(node);
        this.state = node;
    }

    /**
     * The directory node this entry was made from.
     */
    @NotNull
    public FileNode2 getState() {
        return state;
    }

    /**
     * Replaces a subdirectory of the same name.
     */
    public synchronized void addDirectory(@NotNull RemoteDirEntry directory) {
        // A replaced directory loses its old position; the new one goes to the end of the list.
        removeNamed(directories, directory.getName());
        directories.add(directory);
    }

    /**
     * Replaces an entry of the same name.
     */
    public synchronized void addEntry(@NotNull RemoteNode entry) {
        removeNamed(entries, entry.getName());
        entries.add(entry);
    }

    /**
     * A copy, in the order added.
     */
    @NotNull
    public synchronized List getDirectories() {
        return new ArrayList(directories);
    }

    /**
     * A copy, in the order added.
     */
    @NotNull
    public synchronized List getEntries() {
        return new ArrayList(entries);
    }

    /**
     * Removes every element with the given name, so a list never holds two entries of one name.
     * Each element must have a non-null name. The cast needs RemoteNode elements, which
     * RemoteDirEntry is through its base class.
     */
    private static void removeNamed(List list, String name) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            if (((RemoteNode) i.next()).getName().equals(name)) {
                i.remove();
            }
        }
    }

    @Override
    public NodeKind getNodeKind() {
        return NodeKind.dir;
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    @Override
    public boolean isAdded() {
        return state.isAdded();
    }

    @Override
    public boolean isDeleted() {
        return state.isDeleted();
    }

    @Override
    public boolean isReplaced() {
        // Replacement is read from the change type alone, unlike added and deleted, which the node
        // answers itself.
        return state.getChangeType() == ChangeType.REPLACED;
    }
}
