/*
 * The base of the working-copy nodes: it holds the values every node carries, fixed at
 * construction, and derives from them whether a node is wanted and what its parent's context is.
 * Many getters are aliases that route to getEntry, getReposUrl, getLock or getRepository, so a
 * subclass supplies each of those once. The revision is kept as a primitive, with -1 standing for
 * none; toRevision and getRevision convert at the boundary. equalBase gives subclasses a shared
 * comparison of this state to build their own equality on.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable state shared by every node of a working-copy model: the node context, the kind, the
 * base revision and the local content change. Subclasses add the file or directory specific part.
 */
public abstract class AbstractEntry implements TreeEntry, FileRowSource {

    /**
     * Stored instead of a null revision so the revision can be kept as a primitive.
     */
    private static final long NO_REVISION = -1L;

    private final NodeContext context;
    private final boolean directory;
    /**
     * May be null; equalBase compares it only when properties are compared.
     */
    private final Boolean propsModified;
    private final long revision;
    private final boolean present;
    private final ContentChange2 contentChange;
    private final TreeInfo treeInfo;
    private final boolean conflicted;

    protected AbstractEntry(@NotNull NodeContext context,
                            boolean directory,
                            @Nullable Boolean propsModified,
                            long revision,
                            boolean present,
                            ContentChange2 contentChange,
                            TreeInfo treeInfo,
                            boolean conflicted) {
        this.context = context;
        this.directory = directory;
        this.propsModified = propsModified;
        this.revision = revision;
        this.present = present;
        this.contentChange = contentChange;
        this.treeInfo = treeInfo;
        this.conflicted = conflicted;
    }

    /**
     * Example: null becomes -1 and 42 stays 42; getRevision turns -1 back into null.
     */
    protected static long toRevision(@Nullable Long revision) {
        return revision != null ? revision : NO_REVISION;
    }

    /**
     * Compares the state held here; the properties-modified flag only counts when properties are
     * compared too.
     */
    protected static boolean equalBase(@NotNull AbstractEntry entry1, @NotNull AbstractEntry entry2, boolean compareProperties) {
        // contentChange is compared by reference and treeInfo and propsModified with null-tolerant
        // equals; the node context is never part of the comparison.
        return entry1.directory == entry2.directory &&
                entry1.revision == entry2.revision &&
                entry1.present == entry2.present &&
                entry1.conflicted == entry2.conflicted &&
                entry1.contentChange == entry2.contentChange &&
                Objects.equals(entry1.treeInfo, entry2.treeInfo) &&
                (!compareProperties || Objects.equals(entry1.propsModified, entry2.propsModified));
    }

    public abstract boolean isVersioned();

    @NotNull
    public abstract String getFileName();

    @Nullable
    public abstract RepoUrl getReposUrl();

    @NotNull
    public abstract ChangeTarget getLock();

    @NotNull
    public abstract LocalRoot getEntry();

    @Nullable
    public abstract ItemPropsMap getInheritedProperties();

    @NotNull
    public abstract Property getProperties();

    @Override
    @NotNull
    public NodeContext getContext() {
        return context;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isFile() {
        return !directory;
    }

    @Nullable
    public Boolean getPropsModified() {
        return propsModified;
    }

    @Nullable
    public Long getRevision() {
        return revision == NO_REVISION ? null : revision;
    }

    public boolean isPresent() {
        return present;
    }

    public ContentChange2 getContentChange() {
        return contentChange;
    }

    public TreeInfo getTreeInfo() {
        return treeInfo;
    }

    public boolean isConflicted() {
        return conflicted;
    }

    /**
     * The change attributes the remote state merge reads.
     */
    @NotNull
    public ChangeAttributes getAttributes() {
        // Built anew from this entry on each call.
        return ChangeAttributes.of(this);
    }

    /**
     * Whether the node has a reason to stay in the model: it exists locally or has a remote change.
     */
    public boolean isWanted() {
        // An entry that is absent on disk but has a content change is still wanted; one that is
        // absent and unchanged is not.
        return present || ContentChange2.isChanged(contentChange);
    }

    @NotNull
    public VcsModel2 getRepository() {
        return context.getRepository();
    }

    @NotNull
    public VcsModel2 getModel() {
        // getModel, getTree and getChangeTree all resolve to the context's one repository.
        return getRepository();
    }

    @NotNull
    public VcsModel2 getTree() {
        return getRepository();
    }

    @NotNull
    public VcsModel2 getChangeTree() {
        return getRepository();
    }

    /**
     * The working-copy root of the model this entry belongs to.
     */
    @NotNull
    public LocalRoot getRepoInfo() {
        // Builds a new LocalRoot on each call, at the ROOT path over the model's root directory,
        // with null as the second RepoRoot argument.
        return new LocalRoot(RepositoryPath.ROOT, new RepoRoot(getRepository().getRootDir(), null));
    }

    /**
     * The repository of the working copy this entry belongs to; null while not known.
     */
    @Nullable
    public RepoInfo getRepositoryInfo() {
        return getRepository().getInfo();
    }

    @NotNull
    public LocalRoot getRepositoryRoot() {
        return getRepoInfo();
    }

    public TreeEntry getNodeRoot() {
        return getRepository().getRootEntry();
    }

    /**
     * The context of the parent node, or null for the root or a parent that is not loaded.
     */
    @Nullable
    public NodeContext getParentInfo() {
        // Example: for a/b, the parent path a is looked up in the model, and if a is not loaded
        // the result is null; the root's parent path is null, so the root gets null too.
        RepositoryPath parentPath = getPath().getParent();
        if (parentPath == null) {
            return null;
        }
        TreeEntry parent = getRepository().getFile(parentPath);
        return parent != null ? parent.getContext() : null;
    }

    /**
     * The status kept about the node's file on disk, or null when the node has none. Nodes below
     * a root share the root's context, whose status is about the root's file, not theirs.
     */
    @Nullable
    public FileStatus getFileStatus() {
        Tag status = context.getStatus();
        // The path check keeps a shared context's status from leaking to nodes below it: a node at
        // a/b that shares the context of a gets null, while a itself gets the status.
        return status instanceof FileStatus && context.getPath().equals(getPath()) ? (FileStatus) status : null;
    }

    @NotNull
    public LocalRoot getLocalRoot() {
        // This and the getters below it up to getLocation are aliases of getEntry, getReposUrl or
        // getLock.
        return getEntry();
    }

    @NotNull
    public LocalRoot getFile() {
        return getEntry();
    }

    @Override
    @NotNull
    public LocalRoot getFileItem() {
        return getEntry();
    }

    @NotNull
    public LocalRoot getItem() {
        return getEntry();
    }

    @NotNull
    public LocalRoot getTarget() {
        return getEntry();
    }

    @NotNull
    public LocalRoot getStatusEntry() {
        return getEntry();
    }

    @Nullable
    public RepoUrl getUrl() {
        return getReposUrl();
    }

    @NotNull
    public ChangeTarget getChangeTarget() {
        return getLock();
    }

    /**
     * Where this entry lies in the working copy; its root names the working copy.
     */
    @NotNull
    public LocalRoot getLocation() {
        return getEntry();
    }

    @Override
    public String toString() {
        // Shows the node's repository path, which is what logs and debug views display.
        return getPath().toString();
    }
}
