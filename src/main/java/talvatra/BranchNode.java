/*
 * Keeps a branch's child branches and child tags in two separate lists, both filled through
 * addChild. sortChildren reorders only the branch list, using a SortOrder comparator, so tags stay
 * in the order they were added.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class BranchNode extends BrowserNode2 {
    private final List childBranches;
    private final List childTags;
    private final boolean topLevel;

    public BranchNode(CopyFrom location, String branchName, boolean topLevel) {
        super(location, branchName);
        this.childBranches = new ArrayList();
        this.childTags = new ArrayList();
        this.topLevel = topLevel;
    }

    public List getChildBranches() {
        return this.childBranches;
    }

    public List getChildTags() {
        return this.childTags;
    }

    @Override
    public String toString() {
        return "Branch \'" + this.getName() + "\' (r" + this.getLocation().getRevision() + "): " + this.childBranches.size() + " child branches and " + this.childTags.size() + " child tags";
    }

    public boolean isTopLevel() {
        return this.topLevel;
    }

    /**
     * Any child that is not a BranchNode is cast to TagReference, so children must be one of these
     * two types or a ClassCastException is thrown.
     */
    public void addChild(BrowserNode2 child) {
        if (child instanceof BranchNode) {
            this.childBranches.add((BranchNode) child);
        } else {
            this.childTags.add((TagReference) child);
        }
    }

    public void sortChildren(SortOrder order) {
        Collections.sort(this.childBranches, order);
    }
}
