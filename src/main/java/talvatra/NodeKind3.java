/*
 * Three-valued node kind with display labels: DIR maps to DIRECTORY, FILE to FILE, and anything
 * else, including null, to UNKNOWN.
 */
package talvatra;

public final class NodeKind3 {

  public static NodeKind3 fromNodeKind(NodeType nodeType) {
    if (nodeType == NodeType.DIR) {
      return DIRECTORY;
    }
    if (nodeType == NodeType.FILE) {
      return FILE;
    }
    return UNKNOWN;
  }

  public static final NodeKind3 DIRECTORY = new NodeKind3("directory");
  public static final NodeKind3 FILE = new NodeKind3("file");
  public static final NodeKind3 UNKNOWN = new NodeKind3("unknown");

  private final String label;

  private NodeKind3(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
