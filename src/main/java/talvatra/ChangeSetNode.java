/*
 * Tree node for one change set. It is labelled with the set's summary, or an empty string when the
 * summary is null, and has no local root and no status entries.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A node of the file tree that shows one change set; its children are the change set's file
 * nodes.
 */
public class ChangeSetNode extends FileTreeNode implements ChangeSetHolder {
    @NotNull
    private final ChangeSet changeSet;

    public ChangeSetNode(@NotNull ChangeSet changeSet, @NotNull List<ChangeSetChild> children) {
        super(StringUtils.nullToEmpty(changeSet.getSummary()), null, children, Collections.<StatusEntry2>emptyList());
        this.changeSet = changeSet;
    }

    @NotNull
    public ChangeSet getChangeSet() {
        return changeSet;
    }

    /**
     * The change set's file nodes shown below this node.
     */
    @NotNull
    public List<FileTreeNode> getVisibleEntries() {
        // Returns the same list as getChildNodes: the constructor's children, unless a subclass
        // overrides getChildNodes, as ChangeSetBinding does.
        return getChildNodes();
    }
}
