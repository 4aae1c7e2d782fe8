/*
 * Tree node that holds child containers and leaves, each named by a RepositoryPath. Nodes are
 * built only through the static factories, which also link a new child into its parent.
 * getChildren and getLeaves sort their lists by name in place and return read-only views of them.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Model where nodes can contain child-nodes and have one or more leaves.
 */
public final class ContainerNode extends NodeBase implements ContainerNodeApi {
    /**
     * The root has no parent and uses RepositoryPath.root as its path.
     */
    public static ContainerNode createRoot() {
        return new ContainerNode(null, RepositoryPath.root);
    }

    /**
     * parent must be non-null; the new node is added to the parent's children before it is
     * returned.
     */
    public static ContainerNode createChild(ContainerNode parent, RepositoryPath name) {
        final ContainerNode result;
        result = new ContainerNode(parent, name);
        parent.addChild(result);

        return result;
    }

    private ContainerNode(ContainerNode parent, RepositoryPath path) {
        super(parent);
        path_ = path;
    }

    @Override
    public List getChildren() {
        // The sort changes the list itself, so the returned view is in name order. The view is
        // read-only but backed by the live list, so later adds show up in it.
        if (!sorted_) {
            Collections.sort(children_, Comparators2.byName());
        }
        return Collections.unmodifiableList(children_);
    }

    @Override
    public List getLeaves() {
        if (!sorted_) {
            Collections.sort(leaves_, Comparators2.byName());
        }
        return Collections.unmodifiableList(leaves_);
    }

    @Override
    public RepositoryPath getPath() {
        return path_;
    }

    public void setUserData(Object userData) {
        userData_ = userData;
    }

    public Object getUserData() {
        return userData_;
    }

    /**
     * Package-private so that only the factories link nodes. Clearing sorted_ makes the next
     * getter sort again.
     */
    void addChild(ContainerNode child) {
        children_.add(child);
        sorted_ = false;
    }

    void addLeaf(LeafNode leaf) {
        leaves_.add(leaf);
        sorted_ = false;
    }

    private final List children_ = new ArrayList();
    private final List leaves_ = new ArrayList();
    private final RepositoryPath path_;
    private Object userData_;
    private boolean sorted_;
}
