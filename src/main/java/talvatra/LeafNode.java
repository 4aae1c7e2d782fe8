/*
 * Leaf of a ContainerNode tree that carries a RepositoryPath and optional user data. createLeaf is
 * the only way to build one, and it adds the new leaf to its parent's leaves.
 */
package talvatra;

public class LeafNode extends NodeBase implements LeafNodeApi {
    /**
     * parent must be non-null, since the leaf registers itself with that parent.
     */
    public static LeafNode createLeaf(ContainerNode parent, RepositoryPath path) {
        final LeafNode result;
        result = new LeafNode(parent, path);
        parent.addLeaf(result);

        return result;
    }

    private LeafNode(ContainerNode parent, RepositoryPath path) {
        super(parent);
        path_ = path;
    }

    @Override
    public RepositoryPath getPath() {
        return path_;
    }

    public Object getUserData() {
        return userData_;
    }

    public void setUserData(Object userData) {
        this.userData_ = userData;
    }

    private final RepositoryPath path_;
    private Object userData_;
}
