/*
 * A mutable mirror of AbstractEntry's shared state, for use by builders. A builder is bound to a
 * node with setNode, optionally seeded from an existing entry with copyBase, and then changed
 * through setters that raise the dirty flag only when a value really differs. reset returns it to
 * a blank, clean state so it can be reused, and clearCache takes the current values as the new
 * clean baseline.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builder state shared by the entry builders: the part every AbstractEntry holds, plus a dirty flag
 * that records whether anything changed since the builder was loaded.
 */
public abstract class AbstractEntryBuilder {
    private NodeContext context;
    private boolean directory;
    private Boolean propsModified;
    private Long revision;
    private boolean present;
    private ContentChange2 contentChange;
    private TreeInfo treeInfo;
    private boolean conflicted;
    private boolean dirty;

    protected final void markModified() {
        dirty = true;
    }

    public final boolean isDirty() {
        return dirty;
    }

    /**
     * Forgets the loaded node: every shared field returns to its default and the builder is clean.
     */
    protected void reset() {
        context = null;
        directory = false;
        propsModified = null;
        revision = null;
        present = false;
        contentChange = null;
        treeInfo = null;
        conflicted = false;
        dirty = false;
    }

    /**
     * Binds the builder to a node; it counts as present when its file exists in the working copy.
     */
    protected void setNode(@NotNull LocalRoot localRoot, @NotNull NodeContext context) {
        this.context = context;
        // Presence is read from the file system at bind time and is not refreshed afterwards; a
        // later copyBase overwrites it with the entry's value, so call order decides which value
        // wins.
        this.present = localRoot.toFile().exists();
    }

    /**
     * Takes over the shared state of an existing entry.
     */
    protected void copyBase(@NotNull AbstractEntry entry) {
        // Leaves the dirty flag untouched, so seeding does not count as a change; the context is
        // not copied and comes only from setNode.
        directory = entry.isDirectory();
        propsModified = entry.getPropsModified();
        revision = entry.getRevision();
        present = entry.isPresent();
        contentChange = entry.getContentChange();
        treeInfo = entry.getTreeInfo();
        conflicted = entry.isConflicted();
    }

    /**
     * Marks what was loaded so far as unchanged.
     */
    protected void clearCache() {
        // Unlike reset, this keeps every value and only makes the builder clean.
        dirty = false;
    }

    public NodeContext getContext() {
        return context;
    }

    public boolean isDirectory() {
        return directory;
    }

    @Nullable
    public Boolean getPropsModified() {
        return propsModified;
    }

    @Nullable
    public Long getRevision() {
        return revision;
    }

    public void setRevision(@Nullable Long revision) {
        // Equal values, two nulls included, leave the builder clean; setting 5 over 5 does
        // nothing, while 5 over null marks it dirty.
        if (Objects.equals(revision, this.revision)) {
            return;
        }
        markModified();
        this.revision = revision;
    }

    public boolean isPresent() {
        return present;
    }

    public ContentChange2 getContentChange() {
        return contentChange;
    }

    public ContentChange2 getChange() {
        return contentChange;
    }

    public void setChange(ContentChange2 change) {
        // Compared by reference, as equalBase compares it.
        if (change == contentChange) {
            return;
        }
        markModified();
        contentChange = change;
    }

    public TreeInfo getTreeInfo() {
        return treeInfo;
    }

    public void setIncomplete(boolean incomplete) {
        // Only INCOMPLETE or null can be set here; a different TreeInfo copied in by copyBase is
        // replaced by null and marks the builder dirty when false is set.
        TreeInfo info = incomplete ? TreeInfo.INCOMPLETE : null;
        if (Objects.equals(info, treeInfo)) {
            return;
        }
        markModified();
        treeInfo = info;
    }

    public boolean isConflicted() {
        return conflicted;
    }

    protected void setConflicted(boolean conflicted) {
        if (conflicted == this.conflicted) {
            return;
        }
        markModified();
        this.conflicted = conflicted;
    }
}
