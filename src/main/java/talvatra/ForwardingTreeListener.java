/*
 * Bridges TreeNode2 model events to a TreeViewBase. Each callback rejects a null argument with
 * IllegalArgumentException, applies one view update for the affected node, and only then calls
 * fireChanged on the owner.
 */
package talvatra;

class ForwardingTreeListener implements TreeNodeListener {
  final TreeViewBase owner;

  ForwardingTreeListener(final TreeViewBase owner) {
    this.owner = owner;
  }

  @Override
  public void nodeInserted(final TreeNode2 node, int index) {
    if (node == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    owner.refreshChild(node, index);
    owner.fireChanged();
  }

  @Override
  public void nodeMoved(final TreeNode2 oldParent, final TreeNode2 child) {
    if (oldParent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (child == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    // TreeNode2.removeChild reports a removal as nodeMoved with the former parent, so the view
    // drops the child from under that parent.
    owner.removeNode(oldParent, child);
    owner.fireChanged();
  }

  @Override
  public void nodeRemoved(final TreeNode2 node) {
    if (node == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    // TreeNode2 sends nodeRemoved from removeAllChildren and passes the node whose children were
    // all cleared.
    owner.updateNode(node);
    owner.fireChanged();
  }

  @Override
  public void nodeDetached(final TreeNode2 parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    // notifyRemoved sends nodeDetached with the node itself, which arrives here as parent.
    owner.redrawNode(parent);
    owner.fireChanged();
  }
}
