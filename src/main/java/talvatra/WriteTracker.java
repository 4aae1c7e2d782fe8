package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Tracks all object write operations, assuring each one only happens once. Detects circular references.
 */
public class WriteTracker {

  private final Set written = Collections.newSetFromMap(new IdentityHashMap());

  /**
   * Resets object to contain no written objects, then marks root node written.
   *
   * @param root  the root object.
   */
  public void resetTo(Visitable root) {
    // The root is pre-marked, so writing it again as a nested clone is reported as a cycle.
    written.clear();
    written.add(root);
  }

  /**
   * Checks if a collection containing <code>Visitable</code> descendants can be written to this node using
   * the specified mode.
   *
   * @param collection  the collection.
   * @param mode  the clone mode.
   * @throws ConfigException  thrown if an object is represented twice in the object tree.
   */
  public void markAllWritten(Collection collection, TypeMatcher mode)
      throws ConfigException {
    if (collection == null) {
      return;
    }

    // Only CLONE mode records writes; values and references may appear many times.
    if (mode instanceof CloneMode && mode == CloneModes.CLONE) {
      Iterator iter = collection.iterator();
      while (iter.hasNext()) {
        recordWrite((Visitable)iter.next());
      }
    }
  }

  /**
   * Checks if a <code>Visitable</code> can be written to this node using the specified mode.
   *
   * @param node  the tree node.
   * @param mode   the clone mode.
   * @throws ConfigException  thrown if the object has already been written.
   */
  public void markWritten(Visitable node, CloneMode mode)
      throws ConfigException {
    if (node == null) {
      return;
    }

    // Reference writes are not tracked, so shared references are allowed.
    if (mode != CloneModes.CLONE) {
      return;
    }

    recordWrite(node);
  }

  private void recordWrite(Visitable node) throws ConfigException {
    // Compared by identity, like the clone cache, so equal but distinct objects may each be written.
    if (written.contains(node)) {
      throw new ConfigException("Object '" + node + "' has been written twice.");
    }
    written.add(node);
  }
}
