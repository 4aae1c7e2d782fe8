/*
 * Indexes branches by their start and end nodes so that callers can reuse one Branch object per
 * node pair. build walks the upper and lower branch sets of every given node and stores each
 * branch under an AuthnResult made from its start and end. getOrCreate looks up that same kind of
 * key and returns the stored branch. When nothing is stored it creates a branch, records it and
 * returns it, so later calls for the pair get that same object.
 */
package talvatra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ConnectorIndex {
  private final Map index;

  public static ConnectorIndex build(
      List<? extends HasNode> lines)
  {
    Map index = new HashMap();
    for (Iterator it = lines.iterator(); it.hasNext();) {
      HasNode node = (HasNode)it.next();
      for (Iterator children = node.getNode().getUpper().
        iterator(); children.hasNext();)
      {
        Branch c = (Branch)children.next();
        // A branch that shows up in both a node's lower set and another node's upper set is stored
        // twice under an equal key, and the later put simply replaces the earlier one.
        index.put(new AuthnResult(c.getStart(), c.getEnd()), c);
      }
      for (Iterator children = node.getNode().getLower().
        iterator(); children.hasNext();)
      {
        Branch c = (Branch)children.next();
        index.put(new AuthnResult(c.getStart(), c.getEnd()), c);
      }
    }
    return new ConnectorIndex(index);
  }

  private ConnectorIndex(Map index) {
    this.index = index;
  }

  public Branch getOrCreate(Node start, Node end) {
    AuthnResult key = new AuthnResult(start, end);
    Branch found = (Branch)index.get(key);
    if (found != null) {
      return found;
    } else {
      Branch c = new Branch(start, end);
      // Registering the new branch here means a second call with the same start and end returns
      // this instance instead of creating another.
      index.put(key, c);
      return c;
    }
  }
}
