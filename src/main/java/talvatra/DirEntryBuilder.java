/*
 * Accumulates the state of one directory node (path, parent, change type, URL, depth, flag bits
 * and a property map) and turns it into a FileNode2 on build. Every setter compares the new value
 * with the current one and calls markModified only on a real change, so a builder loaded with
 * setFrom(node, context) and fed the same values stays clean and build hands back the loaded node.
 * Each of the three starting methods resets all fields through start before anything is set, so
 * one builder can be reused node after node, but the setters only make sense after one of them.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds directory nodes ({@link FileNode2}) of the working-copy model. Load it from an existing
 * node or start a new one at a path, apply the changes, and build: when nothing changed, build
 * returns the loaded node itself.
 */
public class DirEntryBuilder extends AbstractEntryBuilder {
    /**
     * Property keys known only to this builder's map, beside the FileNode2 keys that other setters
     * use.
     */
    private static final String CHILDREN = "children";
    private static final String CHANGELIST = "changelist";
    private static final String CHANGELISTS = "changelists";
    private static final String MOVE_SOURCE = "move-source";
    private static final String MODIFIED = "modified";
    private static final String BASE_REVISION = "base-revision";

    /**
     * The node's named properties; start clears them, and setProperty fills them while skipping
     * puts that would not change the stored value.
     */
    private final PropertyBuilder properties = new PropertyBuilder();
    @Nullable
    private FileNode2 node;
    private RepositoryPath path;
    @Nullable
    private Location parent;
    @Nullable
    private LocalRoot localRoot;
    private ChangeType changeType;
    @Nullable
    private RepoUrl reposUrl;
    @Nullable
    private Depth3 depth;
    /**
     * Bits of the FileNode2 FLAG_ values; changed only through setFlag, so that every change marks
     * the builder dirty.
     */
    private int flags;

    /**
     * Loads an existing node; a different context makes the builder dirty, so that build creates a
     * node bound to the new context.
     */
    public void setFrom(@NotNull FileNode2 node, @NotNull NodeContext context) {
        // start resets every field first, so the copies below overwrite defaults rather than
        // values left from an earlier node.
        start(node.getPath(), context, node.getParentNode());
        copyBase(node);
        Property.copyProperties(node.getProperties(), properties);
        changeType = node.getChangeType();
        reposUrl = node.getRepoUrl();
        depth = node.depth();
        flags = node.getFlags();
        // The loaded node is remembered so that build can return it unchanged.
        this.node = node;
        clearCache();
        // Reference comparison: only the very same context object counts as unchanged, so an equal
        // but distinct context still forces a new node.
        if (node.getContext() != context) {
            markModified();
        }
    }

    /**
     * Starts a new node at the path, with the URL below the given root URL that matches the path's
     * place in the context.
     */
    public void setFrom(@NotNull RepositoryPath path, @Nullable RepoUrl rootUrl, @NotNull NodeContext context) {
        start(path, context, null);
        final RepositoryPath relative = path.relativeTo(context.getPath());
        // Example: context path /wc, node path /wc/a/b and a root URL ending in trunk give that
        // URL with a/b appended; with no root URL the result is null, and when relativeTo yields
        // null the root URL is used as is.
        reposUrl = rootUrl != null && relative != null ? rootUrl.withPath(relative) : rootUrl;
        // A new node always starts dirty, so build creates a node even if no setter changes
        // anything.
        markModified();
    }

    /**
     * Starts a new node at the path, at the given revision.
     */
    public void setLocation(@NotNull RepositoryPath path, @Nullable Long revision, @NotNull NodeContext context) {
        start(path, context, null);
        setRevision(revision);
        markModified();
    }

    private void start(@NotNull RepositoryPath path, @NotNull NodeContext context, @Nullable Location parent) {
        reset();
        properties.clear();
        node = null;
        this.path = path;
        this.parent = parent;
        changeType = ChangeType.UNCHANGED_DIR;
        reposUrl = null;
        depth = null;
        flags = 0;
        // Each start makes a fresh LocalRoot for the path over the context repository's root dir,
        // with null as the second RepoRoot argument, and setNode binds it with the context in the
        // base builder.
        localRoot = new LocalRoot(path, new RepoRoot(context.getRepository().getRootDir(), null));
        setNode(localRoot, context);
    }

    /**
     * The working-copy item of the node, as change sets list their items.
     */
    public LocalRoot getKey() {
        return localRoot;
    }

    /**
     * The parent directory node, or null for a new node or the top of the model.
     */
    @Nullable
    public FileNode2 getParent() {
        // The parent is kept as a Location; only a FileNode2 parent is returned, and any other
        // Location reads as null.
        return parent instanceof FileNode2 ? (FileNode2) parent : null;
    }

    public RepositoryPath getPath() {
        return path;
    }

    /**
     * True for the top directory of the scanned context.
     */
    public boolean isRootScan() {
        // False before any start, when getContext is null; otherwise the context path is compared
        // by equals.
        return getContext() != null && getContext().getPath().equals(path);
    }

    public ChangeType getState() {
        return changeType;
    }

    @Nullable
    public Depth3 getDepth() {
        return depth;
    }

    @Nullable
    public RepoUrl getUrl() {
        return reposUrl;
    }

    /**
     * The revision the node's URL was last set for.
     */
    @Nullable
    public Long getBaseRevision() {
        final Object value = properties.getProperty(BASE_REVISION);
        // The cast expects the Long stored by setUrl; when no base revision is stored, the node's
        // own revision is returned.
        return value != null ? (Long) value : getRevision();
    }

    /**
     * Sets the change type and depth; a dirty node is rebuilt, and a tree-only conflict marks the
     * node conflicted.
     */
    public void setState(@NotNull ChangeType state, boolean dirty, @Nullable Depth3 depth, boolean treeOnlyConflict) {
        // Each part is compared on its own, so passing the current state and depth with dirty and
        // treeOnlyConflict false leaves the builder clean.
        if (state != changeType) {
            markModified();
            changeType = state;
        }
        if (!Objects.equals(depth, this.depth)) {
            markModified();
            this.depth = depth;
        }
        if (dirty) {
            markModified();
        }
        if (treeOnlyConflict) {
            // A tree-only conflict only ever sets the conflicted mark; passing false never clears
            // an earlier one.
            setConflicted(true);
        }
    }

    /**
     * Sets the URL the node has in the repository, at the given base revision.
     */
    public void setUrl(@Nullable RepoUrl url, @Nullable Long baseRevision, boolean switched) {
        if (!Objects.equals(url, reposUrl)) {
            markModified();
            reposUrl = url;
        }
        // The base revision and the switched flag go through setProperty and setFlag, which mark
        // the builder dirty only when they change.
        setProperty(BASE_REVISION, baseRevision);
        setFlag(FileNode2.FLAG_SWITCHED, switched);
    }

    /**
     * The state of the changes below the node; NONE when none was set.
     */
    @NotNull
    public NodeChangeState getItemState() {
        final Object state = getProperty(FileNode2.ITEM_STATE);
        return state != null ? (NodeChangeState) state : NodeChangeState.NONE;
    }

    /**
     * The state of the changes below the node that belong to no change set; NONE when none was set.
     */
    @NotNull
    public NodeChangeState getUnassignedState() {
        final Object state = getProperty(FileNode2.PROP_STATE);
        return state != null ? (NodeChangeState) state : NodeChangeState.NONE;
    }

    public void setStates(@NotNull NodeChangeState itemState, @NotNull NodeChangeState unassignedState) {
        setProperty(FileNode2.ITEM_STATE, itemState);
        setProperty(FileNode2.PROP_STATE, unassignedState);
    }

    /**
     * A pending node is marked as refreshing until a recursive scan settles it.
     */
    public boolean isPending() {
        // Reads the builder's current flags, so it reflects setPending even before build.
        return (flags & FileNode2.FLAG_REFRESHING) != 0;
    }

    public void setPending(boolean pending) {
        setFlag(FileNode2.FLAG_REFRESHING, pending);
    }

    public void setTreeConflict(@Nullable TreeConflict treeConflict) {
        setProperty(FileNode2.TREE_CONFLICT, treeConflict);
        if (treeConflict != null) {
            setConflicted(true);
        }
    }

    /**
     * A status only tells whether the node has a tree conflict; the descriptor comes from the entry
     * listing. A known descriptor stays while the status still reports the conflict.
     */
    public void setTreeConflict(@Nullable Boolean treeConflict) {
        // Only a non-true value acts: false or null drops the stored descriptor, while true keeps
        // whatever setTreeConflict(TreeConflict) stored, and this overload never sets conflicted.
        if (!Boolean.TRUE.equals(treeConflict)) {
            setProperty(FileNode2.TREE_CONFLICT, null);
        }
    }

    public void setCopyFrom(@Nullable RepoUrl copyFromUrl, @Nullable Long copyFromRevision) {
        setProperty(FileNode2.COPY_FROM_URL, copyFromUrl);
        setProperty(FileNode2.COPY_FROM_REVISION, copyFromRevision);
    }

    public void setMoveSource(@Nullable LocalRoot moveSource) {
        setProperty(MOVE_SOURCE, moveSource);
        // The moved flag follows the move source, so clearing the source also clears the flag.
        setFlag(FileNode2.FLAG_MOVED, moveSource != null);
    }

    public void setChangelist(@Nullable String changelist) {
        setProperty(CHANGELIST, changelist);
    }

    public void setChangelists(@Nullable ItemPropsMap changelists) {
        setProperty(CHANGELISTS, changelists);
    }

    public void setChangedRevision(@Nullable Long revision) {
        setProperty(FileNode2.LAST_CHANGED_REVISION, revision);
    }

    public void setChangedTime(@Nullable Date time) {
        setProperty(FileNode2.LAST_CHANGED_DATE, time);
    }

    /**
     * Whether the node's revision differs from its parent's.
     */
    public void setModified(boolean modified) {
        // Stores TRUE or null, never FALSE, so false and unset read the same.
        setProperty(MODIFIED, modified ? Boolean.TRUE : null);
    }

    public void setLocked(boolean locked) {
        setFlag(FileNode2.FLAG_LOCKED, locked);
    }

    public void setLock(@Nullable LockInfo lock) {
        setProperty(FileNode2.PENDING_LOCK, lock);
    }

    /**
     * The child directories known for the node; an empty list forgets them until they are scanned.
     */
    public void setChildren(@NotNull List<FileNode2> children) {
        // An empty list is stored as null, and a non-empty one is copied, so later changes to the
        // caller's list do not reach the node.
        setProperty(CHILDREN, children.isEmpty() ? null : new ArrayList<>(children));
    }

    /**
     * A recursive node is complete once built: its whole tree below is part of the scan.
     */
    public void setRecursive(boolean recursive) {
        setFlag(FileNode2.FLAG_COMPLETE, recursive);
    }

    @NotNull
    public FileNode2 build() {
        // The loaded node is reused only if the builder is clean and the built property set is the
        // very object that node holds; any other property set forces a new node.
        final Property props = properties.build();
        if (node != null && !isDirty() && node.getProperties() == props) {
            return node;
        }
        // A stored tree conflict descriptor makes the new node conflicted even if setConflicted
        // was never called.
        final boolean conflicted = props.get(FileNode2.TREE_CONFLICT) != null || isConflicted();
        return new FileNode2(getContext(), getPropsModified(), getRevision(), isPresent(), getContentChange(),
                getTreeInfo(), path, parent, changeType, reposUrl, depth, flags, conflicted, props);
    }

    @Nullable
    protected Object getProperty(@NotNull String name) {
        return properties.getProperty(name);
    }

    protected void setProperty(@NotNull String name, @Nullable Object value) {
        // Equal values, null over null included, are ignored, so repeating a setter never dirties
        // the builder.
        if (Objects.equals(properties.getProperty(name), value)) {
            return;
        }
        markModified();
        properties.put(name, value);
    }

    private void setFlag(int flag, boolean value) {
        // Example: with flags 0b101, clearing bit 0b100 gives 0b001 and marks the builder dirty,
        // while setting 0b100 again on 0b101 changes nothing.
        final int newFlags = value ? flags | flag : flags & ~flag;
        if (newFlags != flags) {
            markModified();
            flags = newFlags;
        }
    }
}
