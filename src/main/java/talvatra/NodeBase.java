/*
 * Shared base for tree nodes: it stores the parent container and takes the node's name from the
 * path supplied by subclasses. getParent returns the same object as getParentNode, which is null
 * for a root.
 */
package talvatra;

public abstract class NodeBase implements NodeApi {
    public abstract RepositoryPath getPath();

    protected NodeBase(ContainerNode parent) {
        parent_ = parent;
    }

    @Override
    public final String getName() {
        return this.getPath().getName();
    }

    public final ContainerNode getParentNode() {
        return parent_;
    }

    @Override
    public Object getParent() {
        return this.getParentNode();
    }

    private final ContainerNode parent_;
}
