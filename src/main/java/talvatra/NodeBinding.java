package talvatra;

/**
 * <code>NodeBinding</code> holds the relation between two nodes within two different revisions.
 */
public final class NodeBinding {
  /**
   * Either the parent revision or the context node may be null; the constructor checks consistency
   * only when both are present.
   */
  private final RevisionMetadata parent;
  private final RevisionMetadata other;
  private final String name;
  private final LineHistoryNode context;

  /**
   * Creates a new node binding.
   *
   * @param parent      the parent revision that contains this node.
   * @param other       the related revision.
   * @param name        the node name.
   * @param contextNode the context node in the parent revision.
   */
  public NodeBinding(RevisionMetadata parent, RevisionMetadata other, String name,
                     LineHistoryNode contextNode) {
    // If both a parent and a context node are given, the context node must belong to the parent
    // revision.
    Log2.assertTrue(parent == null || contextNode == null || parent == contextNode.getRevision());

    this.parent = parent;
    this.other = other;
    this.name = name;
    this.context = contextNode;
  }

  /**
   * Returns the parent revision.
   *
   * @return the parent revision.
   */
  public RevisionMetadata getParent() {
    return parent;
  }

  /**
   * Returns the related revision.
   *
   * @return the related revision.
   */
  public RevisionMetadata getOther() {
    return other;
  }

  /**
   * Returns the node name.
   *
   * @return the node name.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the context node.
   *
   * @return the context node.
   */
  public LineHistoryNode getContext() {
    return context;
  }
}
