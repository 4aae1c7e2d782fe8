/*
 * Models one directory of a working-copy tree as an immutable value built on AbstractEntry. Core
 * facts such as path, parent, change type, URL, depth, flag bits and the property set are fields
 * set once in the constructor. Rarer data such as copy source, last commit, tree conflict and scan
 * states live in the property set under the string keys below and are read back with casts. Many
 * getters are aliases that return the same field, and tree queries such as getChildNodes go back
 * to the owning VcsModel2 through getRepository.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable state of one directory of a working-copy model. A directory is itself the location of
 * its children: its path and URL are what a child's URL is resolved against. Rarely set values are
 * kept in the property set under the keys below, like StatusEntry2 does.
 */
public final class FileNode2 extends AbstractEntry implements Location {

    /**
     * Bit masks combined with | into flags; each is a distinct power of two, so hasFlag can test
     * one without the others interfering. Example: flags 3 means copied and deleted.
     */
    public static final int FLAG_COPIED = 1;
    public static final int FLAG_DELETED = 2;
    public static final int FLAG_SWITCHED = 4;
    public static final int FLAG_EXTERNAL = 8;
    public static final int FLAG_LOCKED = 16;
    public static final int FLAG_MOVED = 32;
    public static final int FLAG_COMPLETE = 64;
    public static final int FLAG_REFRESHING = 128;
    public static final int FLAG_HIDDEN = 256;

    /**
     * Keys into the property set. The getters below cast the stored value to a fixed type, so
     * whoever fills the set must store that type under each key, for example a RepoUrl under
     * COPY_FROM_URL and a Date under LAST_CHANGED_DATE.
     */
    public static final String TREE_CONFLICT = "tree-conflict";
    public static final String INHERITED_PROPERTIES = "inherited-properties";
    public static final String COPY_FROM_URL = "svn:entry:copyfrom-url";
    public static final String COPY_FROM_REVISION = "svn:entry:copyfrom-rev";
    /**
     * The revision keys are read with getLong rather than with a cast.
     */
    public static final String LAST_CHANGED_REVISION = "svn:entry:committed-rev";
    public static final String LAST_CHANGED_DATE = "svn:entry:committed-date";
    public static final String LAST_AUTHOR = "svn:entry:last-author";
    public static final String EXTERNALS = "externals";
    public static final String PENDING_PROPS = "pending-props";
    public static final String PENDING_LOCK = "pending-lock";
    public static final String STAGED = "staged";
    /**
     * The {@link NodeChangeState} the remote state merge gives a directory.
     */
    public static final String ITEM_STATE = "item-state";
    /**
     * The {@link NodeChangeState} of the changes below a directory that belong to no change set.
     */
    public static final String PROP_STATE = "prop-state";

    /**
     * Path relative to the working-copy root; whether it is the root path decides whether this
     * node is the root.
     */
    private final RepositoryPath path;
    private final String name;
    /**
     * Null at the root; it can also be a Location that is not a FileNode2, in which case
     * getParentNode returns null.
     */
    @Nullable
    private final Location parent;
    private final ChangeType changeType;
    private final RepoUrl reposUrl;
    private final Depth3 depth;
    /**
     * Bitwise OR of the FLAG_ constants above, read only through hasFlag and getFlags.
     */
    private final int flags;
    /**
     * Every optional getter reads through this set, so it must not be null.
     */
    private final Property properties;

    public FileNode2(@NotNull NodeContext context,
                     @Nullable Boolean propsModified,
                     @Nullable Long revision,
                     boolean present,
                     ContentChange2 contentChange,
                     TreeInfo treeInfo,
                     @NotNull RepositoryPath path,
                     @Nullable Location parent,
                     @NotNull ChangeType changeType,
                     @Nullable RepoUrl reposUrl,
                     @Nullable Depth3 depth,
                     int flags,
                     boolean conflicted,
                     @NotNull Property properties) {
        super(context, true, propsModified, toRevision(revision), present, contentChange, treeInfo, conflicted);
        this.path = path;
        // The name is taken once from the path's last segment, so getName and getFileName never
        // recompute it.
        this.name = path.getName();
        this.parent = parent;
        this.changeType = changeType;
        this.reposUrl = reposUrl;
        this.depth = depth;
        this.flags = flags;
        this.properties = properties;
    }

    @Override
    @NotNull
    public RepositoryPath getPath() {
        return path;
    }

    @Override
    @NotNull
    public String getName() {
        return name;
    }

    @Override
    @NotNull
    public String getFileName() {
        return name;
    }

    /**
     * Unversioned, ignored and remote-only directories have no working-copy metadata.
     */
    @Override
    public boolean isVersioned() {
        // Every other change type, MODIFIED for example, counts as versioned.
        return changeType != ChangeType.UNVERSIONED
                && changeType != ChangeType.IGNORED
                && changeType != ChangeType.REMOTE
                && changeType != ChangeType.NONE;
    }

    @Override
    @Nullable
    public RepoUrl getReposUrl() {
        return reposUrl;
    }

    @Override
    @NotNull
    public ChangeTarget getLock() {
        // Builds a new ChangeTarget around a fresh LocalRoot on every call.
        return ChangeTarget.of(getEntry(), true);
    }

    @Override
    @NotNull
    public LocalRoot getEntry() {
        // Returns a new LocalRoot on each call, pairing this directory's path with the root from
        // the repository info held by AbstractEntry.
        return new LocalRoot(path, getRepoInfo().getRoot());
    }

    @Override
    @Nullable
    public ItemPropsMap getInheritedProperties() {
        // Null when no inherited properties were stored.
        return (ItemPropsMap) properties.get(INHERITED_PROPERTIES);
    }

    @Override
    @NotNull
    public Property getProperties() {
        return properties;
    }

    // --- the change of this directory ---

    @NotNull
    public ChangeType getChangeType() {
        return changeType;
    }

    @NotNull
    public ChangeType getType() {
        return changeType;
    }

    @NotNull
    public ChangeType changeType() {
        return changeType;
    }

    @NotNull
    public ChangeType getContentState() {
        return changeType;
    }

    public boolean isAdded() {
        // Added covers every kind in ChangeType.ADDED_KINDS, not just one value.
        return ChangeType.ADDED_KINDS.contains(changeType);
    }

    public boolean isModified() {
        // A directory with changed properties but an unchanged change type still counts as
        // modified.
        return changeType == ChangeType.MODIFIED || hasPropModifications();
    }

    public boolean hasPropModifications() {
        // Boolean.TRUE.equals treats null, meaning not yet compared, as unmodified instead of
        // failing on unboxing.
        return Boolean.TRUE.equals(getPropsModified());
    }

    /**
     * Null while the properties have not been compared yet.
     */
    @Nullable
    public Boolean getDirtyFlag() {
        return getPropsModified();
    }

    /**
     * The change the repository has for this directory, or null when none is known.
     */
    @Nullable
    public ContentChange2 remoteStatus() {
        return getContentChange();
    }

    @Nullable
    public ContentChange2 getRemoteStateInfo() {
        return getContentChange();
    }

    /**
     * What the remote state merge found below this directory; NONE when it has not looked.
     */
    @NotNull
    public NodeChangeState getItemState() {
        NodeChangeState state = (NodeChangeState) properties.get(ITEM_STATE);
        // A missing key defaults to NONE, so callers never see null.
        return state != null ? state : NodeChangeState.NONE;
    }

    /**
     * What the local scan found below this directory outside any change set; NONE when it has not
     * looked.
     */
    @NotNull
    public NodeChangeState getUnassignedState() {
        NodeChangeState state = (NodeChangeState) properties.get(PROP_STATE);
        return state != null ? state : NodeChangeState.NONE;
    }

    /**
     * Whether the directory's state is dirty, that is to be rescanned.
     */
    public boolean isDirty() {
        NodeChangeState state = getItemState();
        // Both dirty states count, so a directory that is dirty and also has changes is rescanned
        // too.
        return state == NodeChangeState.DIRTY || state == NodeChangeState.DIRTY_CHANGED;
    }

    /**
     * Whether some changes lie below this directory outside any change set, as the local scan found.
     */
    @NotNull
    public ChildState localChildState() {
        return toChildState(getUnassignedState());
    }

    /**
     * Whether some changes lie below this directory, change set or not, as the local scan found.
     */
    @NotNull
    public ChildState unfilteredChildState() {
        return toChildState(getItemState());
    }

    /**
     * ALL when the repository changes this directory itself, which touches every child; else NONE.
     */
    @NotNull
    public ChildState remoteChildState() {
        // Never returns SOME: the remote side either touches every child or none.
        return ContentChange2.isChanged(remoteStatus()) ? ChildState.ALL : ChildState.NONE;
    }

    /**
     * The entry the state of this node was read from.
     */
    @NotNull
    public AbstractEntry nodeInfo() {
        return this;
    }

    @NotNull
    private static ChildState toChildState(@NotNull NodeChangeState state) {
        // Only the two changed states map to SOME; for example DIRTY_CHANGED gives SOME, while
        // DIRTY alone gives NONE. ALL is never produced here.
        return state == NodeChangeState.CHANGED || state == NodeChangeState.DIRTY_CHANGED ? ChildState.SOME : ChildState.NONE;
    }

    @Nullable
    public TreeConflict treeConflict() {
        return (TreeConflict) properties.get(TREE_CONFLICT);
    }

    // --- location ---

    @Nullable
    public RepoUrl getRepoUrl() {
        return reposUrl;
    }

    @Nullable
    public RepoUrl url() {
        return reposUrl;
    }

    /**
     * The URL that relative URLs below this directory are resolved against.
     */
    @Nullable
    public RepoUrl getOwnerUrl() {
        return reposUrl;
    }

    @NotNull
    public Location getInfo() {
        return this;
    }

    @NotNull
    public LocalRoot getRepoLocation() {
        return getEntry();
    }

    @NotNull
    public LocalRoot getRoot() {
        return getEntry();
    }

    @NotNull
    public LocalRoot localRoot() {
        return getEntry();
    }

    @NotNull
    public LocalRoot getWorkingCopy() {
        // Returns the repository info's LocalRoot itself, whereas getRoot builds a new one for
        // this directory's path.
        return getRepoInfo();
    }

    /**
     * The path relative to the parent directory, that is the name; the tree shows it below the
     * parent's row.
     */
    @NotNull
    public String relativePath() {
        return name;
    }

    @NotNull
    public RepositoryPath getNodeKey() {
        return path;
    }

    @NotNull
    public NodeType getNodeType() {
        return NodeType.DIR;
    }

    /**
     * Whether a cleanup can run on the directory: only a versioned one has working-copy metadata.
     */
    public boolean isCleanable() {
        return isVersioned();
    }

    @NotNull
    public String getKindName() {
        return "directory";
    }

    @Nullable
    public Long revision() {
        return getRevision();
    }

    @Nullable
    public Depth3 depth() {
        return depth;
    }

    // --- the tree around this directory ---

    public boolean isWorkingCopyRoot() {
        // True only when the path itself is the root path; isRootNode gives the same answer.
        return path.isRoot();
    }

    public boolean isRootNode() {
        return path.isRoot();
    }

    @Nullable
    public FileNode2 getParentNode() {
        // The parent is typed as Location, so a parent that is not a FileNode2 gives null here,
        // just as a missing parent does.
        return parent instanceof FileNode2 ? (FileNode2) parent : null;
    }

    @NotNull
    public VcsModel2 getFileTree() {
        return getRepository();
    }

    @NotNull
    public VcsModel2 getChildTree() {
        return getRepository();
    }

    /**
     * The model that holds the working-copy root of this node.
     */
    @NotNull
    public VcsModel2 getRootHolder() {
        return getRepository();
    }

    /**
     * The files and directories directly below this directory that the model has loaded.
     */
    @NotNull
    public List getChildNodes() {
        List files = new ArrayList();
        List dirs = new ArrayList();
        // Gathers this directory's immediate entries from the model into separate file and
        // directory lists.
        getRepository().collectEntries(new PathScope(path, Depth3.IMMEDIATES), files, dirs, true, false);
        List children = new ArrayList(files);
        // The first directory collected is this one.
        if (!dirs.isEmpty()) {
            // Example: with dirs holding this, a and b, children becomes all the files followed by
            // a and b.
            children.addAll(dirs.subList(1, dirs.size()));
        }
        // An unmodifiable view over a new list, so callers can't change it and the model's lists
        // aren't exposed.
        return Collections.unmodifiableList(children);
    }

    @NotNull
    public List getExternals() {
        List externals = (List) properties.get(EXTERNALS);
        // A missing key gives an immutable empty list rather than null.
        return externals != null ? externals : Collections.emptyList();
    }

    // --- copy source and last commit ---

    public boolean hasCopyFrom() {
        // Only the stored URL is checked; a stored copy revision without a URL doesn't count as a
        // copy.
        return copyFromPath() != null;
    }

    @Nullable
    public RepoUrl copyFromPath() {
        return (RepoUrl) properties.get(COPY_FROM_URL);
    }

    @Nullable
    public String copyFromRevisionText() {
        Long revision = properties.getLong(COPY_FROM_REVISION);
        // Decimal text from Long.toString, or null when no revision was stored.
        return revision != null ? revision.toString() : null;
    }

    @Nullable
    public Long lastChangedRevision() {
        return properties.getLong(LAST_CHANGED_REVISION);
    }

    @Nullable
    public String lastRevisionText() {
        Long revision = lastChangedRevision();
        return revision != null ? revision.toString() : null;
    }

    @Nullable
    public Date lastChangedDate() {
        return (Date) properties.get(LAST_CHANGED_DATE);
    }

    @Nullable
    public String lastAuthorName() {
        return (String) properties.get(LAST_AUTHOR);
    }

    // --- pending work ---

    @Nullable
    public Property getPendingProps() {
        return (Property) properties.get(PENDING_PROPS);
    }

    @Nullable
    public Object getPendingLock() {
        return properties.get(PENDING_LOCK);
    }

    @Nullable
    public Boolean isStaged() {
        // Three states: TRUE, FALSE, or null when the key is absent.
        return (Boolean) properties.get(STAGED);
    }

    // --- flags ---

    public boolean isCopied() {
        return hasFlag(FLAG_COPIED);
    }

    public boolean isDeleted() {
        return hasFlag(FLAG_DELETED);
    }

    public boolean isSwitched() {
        return hasFlag(FLAG_SWITCHED);
    }

    public boolean isExternal() {
        return hasFlag(FLAG_EXTERNAL);
    }

    public boolean isLocked() {
        return hasFlag(FLAG_LOCKED);
    }

    public boolean isMoved() {
        return hasFlag(FLAG_MOVED);
    }

    /**
     * False while the directory's children have not all been scanned.
     */
    public boolean isComplete() {
        return hasFlag(FLAG_COMPLETE);
    }

    public boolean isRefreshing() {
        return hasFlag(FLAG_REFRESHING);
    }

    public boolean isBusy() {
        // Alias for isRefreshing.
        return isRefreshing();
    }

    public boolean isVisible() {
        // Visible by default; only the HIDDEN bit hides it.
        return !hasFlag(FLAG_HIDDEN);
    }

    /**
     * Package-private, so only code in this package reads the raw bits.
     */
    int getFlags() {
        return flags;
    }

    @Nullable
    Location getParentLocation() {
        return parent;
    }

    private boolean hasFlag(int flag) {
        // Comparing against the whole mask also works for a combined mask, which then requires
        // every one of its bits. Example: flags 96 (MOVED and COMPLETE) tested with FLAG_MOVED
        // gives 32 == 32, so true.
        return (flags & flag) == flag;
    }
}
