/*
 * Holds one directory of a browsed repository tree: its subdirectory nodes, its file nodes, its
 * externals, and the flags a scanner sets on it (kind, properties, scanning and sorted). New nodes
 * are built top-down through create or addExternalNode, which link each new node into its parent's
 * child list, while entry and URL lookups walk the parent chain upward. Every field is read and
 * written under the node's monitor. Child and file lists leave the node only as fresh copies, and
 * the externals list is only ever swapped as a whole unmodifiable list.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A directory of the repository browser: its subdirectories, its files and the svn:externals
 * defined on it, as found by the last scan. The scanner fills the node on its own thread while the
 * tree reads it, so the state is guarded by the node's lock and lists are handed out as copies.
 * <p/>
 * A node is "sorted" once its listing has been read; before that its children are not known.
 */
public class RepositoryNode extends BrowserNode {
    /**
     * Holds RepositoryNode and ExternalNode instances in the order they were added; it is never
     * handed out, only copied under the lock.
     */
    private final List children = new ArrayList();
    /**
     * Holds FileNode instances; like children it is only exposed through copies.
     */
    private final List files = new ArrayList();
    /**
     * The externals defined on this directory, as ExternalInfo.
     */
    private List externals = Collections.emptyList();
    private LocationKind kind;
    private boolean hasProperties;
    private boolean scanning;
    /**
     * Private and only ever set to true, by childrenChanged, so a node that was listed once stays
     * sorted.
     */
    private boolean sorted;

    /**
     * The new directory registers itself with its parent, so callers must not add it again.
     */
    public static RepositoryNode create(@NotNull RepositoryNode parent, @NotNull RepositoryPath path) {
        // The constructor is protected, so outside subclasses this factory is how a linked child
        // is made; the node is fully built before the parent can see it.
        final RepositoryNode node = new RepositoryNode(parent, path);
        parent.addChild(node);
        return node;
    }

    protected RepositoryNode(@Nullable RepositoryNode parent, @NotNull RepositoryPath path) {
        super(parent, path);
    }

    @NotNull
    @Override
    protected RepoUrl getRepository() {
        return getEntry();
    }

    @Override
    public String getName() {
        return getPath().getName();
    }

    @Override
    public RepositoryNode getParent() {
        return getSource();
    }

    /**
     * The path of this directory relative to the repository entry of the root.
     */
    public RepositoryPath getLocation() {
        return getPath();
    }

    /**
     * The repository entry URL the whole tree is browsed from; only the root node owns it.
     */
    public RepoUrl getEntry() {
        final RepositoryNode parent = getParent();
        // Each level asks its parent, so a deep node costs one call per ancestor; a node without a
        // parent returns null here unless a subclass overrides the method.
        return parent != null ? parent.getEntry() : null;
    }

    public RepoUrl getDirEntry() {
        return getEntry();
    }

    public RepoUrl getRootUrl() {
        return getEntry();
    }

    /**
     * The full URL of this directory.
     */
    public RepoUrl getUrl() {
        return resolveRepository();
    }

    public RepoUrl getRepoUrl() {
        return getUrl();
    }

    /**
     * The revision this directory was listed at, or null before it was listed.
     */
    public Long getRevision() {
        final long revision = getScannedRevision();
        // A scanned revision of zero or below is reported as null, which is how the not-yet-listed
        // state reaches callers.
        return revision > 0 ? Long.valueOf(revision) : null;
    }

    public synchronized LocationKind getKind() {
        return kind;
    }

    /**
     * Null for a directory that plays no role in a trunk/branch/tag layout.
     */
    public synchronized void setKind(@Nullable LocationKind kind) {
        this.kind = kind;
    }

    public void setLocationKind(@Nullable LocationKind kind) {
        setKind(kind);
    }

    public synchronized boolean hasProperties() {
        return hasProperties;
    }

    public synchronized void setHasProperties(boolean hasProperties) {
        this.hasProperties = hasProperties;
    }

    public synchronized boolean isScanning() {
        return scanning;
    }

    public synchronized void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    /**
     * True once the listing of this directory has been read, so its children and files are known.
     */
    public synchronized boolean isSorted() {
        return sorted;
    }

    public boolean isLoaded() {
        return isSorted();
    }

    /**
     * Called by the scanner after it has brought the children, files and externals up to date.
     */
    public synchronized void childrenChanged() {
        // Uses the same lock as isSorted and getChildren, so a reader that sees true also sees the
        // children and files added under that lock before this call.
        this.sorted = true;
    }

    // Subdirectories ----------------------------------------------------------------------------

    /**
     * A copy of the subdirectories, external nodes included.
     */
    @NotNull
    public synchronized List getChildren() {
        // Callers may sort or change the copy freely; later changes to the node do not show in it.
        return new ArrayList(children);
    }

    @NotNull
    public List flagA() {
        return getChildren();
    }

    /**
     * Compares by identity, so a node that was replaced by a new one is no longer a child.
     */
    public synchronized boolean hasChild(@NotNull RepositoryNode node) {
        for (Iterator i = children.iterator(); i.hasNext(); ) {
            if (i.next() == node) {
                return true;
            }
        }
        return false;
    }

    protected final synchronized void addChild(@NotNull RepositoryNode node) {
        children.add(node);
    }

    public synchronized void removeChild(@NotNull RepositoryNode node) {
        // List.remove matches by equals and removes only the first match, unlike the identity test
        // in hasChild.
        children.remove(node);
    }

    /**
     * Creates the node for an external, or for a folder on the way to a deeper external when the
     * info is null, and adds it as a child.
     */
    @NotNull
    public ExternalNode addExternalNode(@NotNull RepositoryPath path, @Nullable ExternalInfo external) {
        // The node is built outside the lock and only the add is synchronized, so the parent never
        // holds a half-built node.
        final ExternalNode node = new ExternalNode(this, path, external);
        addChild(node);
        return node;
    }

    // Files -------------------------------------------------------------------------------------

    /**
     * A copy of the files, as FileNode.
     */
    @NotNull
    public synchronized List getFiles() {
        return new ArrayList(files);
    }

    @NotNull
    public List flagB() {
        return getFiles();
    }

    public synchronized void addFile(@NotNull FileNode file) {
        // No duplicate check: adding the same file twice lists it twice.
        files.add(file);
    }

    public synchronized void removeFile(@NotNull FileNode file) {
        files.remove(file);
    }

    /**
     * The subdirectories; together with {@link #getEntries()} they tell whether the directory is
     * empty.
     */
    @NotNull
    public List getParents() {
        return getChildren();
    }

    /**
     * The files of this directory.
     */
    @NotNull
    public List getEntries() {
        return getFiles();
    }

    // Externals ---------------------------------------------------------------------------------

    /**
     * The externals defined on this directory, as ExternalInfo.
     */
    @NotNull
    public synchronized List getExternals() {
        // No copy is needed: the field starts as the shared empty list and is only replaced by a
        // new unmodifiable list, never changed in place.
        return externals;
    }

    /**
     * Replaces the externals of this directory with the given definitions (External).
     */
    public void setExternals(@NotNull List definitions) {
        // Each definition is wrapped before the lock is taken, so the lock is held only for the
        // swap; an element that is not an External throws ClassCastException and leaves the old
        // list in place.
        final List infos = new ArrayList(definitions.size());
        for (Iterator i = definitions.iterator(); i.hasNext(); ) {
            infos.add(new ExternalInfo(this, (External) i.next()));
        }
        synchronized (this) {
            // Readers see either the old list or the complete new one, never a partly filled list.
            this.externals = Collections.unmodifiableList(infos);
        }
    }

    @Override
    public String toString() {
        return getPath().toString();
    }
}
