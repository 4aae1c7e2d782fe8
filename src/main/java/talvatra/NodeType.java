/*
 * Lists node kinds and maps each one to the matching JavaHL NodeKind through a lookup table filled
 * in the static block. It also offers membership tests over varargs lists.
 */
package talvatra;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.subversion.javahl.types.NodeKind;

public enum NodeType {
  DIR, FILE, SYMLINK, NONE, UNKNOWN;

  private final static Map kindMap;

  public static NodeKind toNodeKind(NodeType type) {

    if (type == null)
      return null;

    NodeKind kind = (NodeKind) kindMap.get(type);

    // Reached only for a constant missing from the table; all five constants are mapped now, so a
    // newly added one would come back as unknown.
    if (kind == null)
      return NodeKind.unknown;

    return kind;
  }

  static {
    Map map = new HashMap();

    map.put(DIR, NodeKind.dir);
    map.put(FILE, NodeKind.file);
    map.put(NONE, NodeKind.none);
    map.put(SYMLINK, NodeKind.symlink);
    map.put(UNKNOWN, NodeKind.unknown);

    kindMap = Collections.unmodifiableMap(map);
  }

  public boolean isDirectory() {
    return this == DIR;
  }

  /**
   * An empty argument list gives true.
   */
  public boolean isNoneOf(NodeType... types) {
    return !isAnyOf(types);
  }

  public boolean isAnyOf(NodeType... types) {
    for (NodeType type : types)
      if (this == type)
        return true;

    return false;
  }
}
