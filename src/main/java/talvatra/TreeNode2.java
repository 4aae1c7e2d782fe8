/*
 * Base node of a mutable tree with parent links and lazily created child lists. Only a root holds
 * listeners, since addListener asserts the node has no parent, and every structural change walks
 * up to the root to notify them. insertChild fires nodeInserted, removeChild fires nodeMoved with
 * the old parent, removeAllChildren fires nodeRemoved and notifyRemoved fires nodeDetached. An
 * empty child list is stored as null and set back to null when emptied, so readers go through
 * getChildren or getChildCount.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.SwtThreads;

public abstract class TreeNode2 {
  private TreeNode2 parent;
  private List children;
  private List listeners;

  /**
   * Returns every given node plus all of its ancestors up to the root, without duplicates; e.g.
   * leaves C and D under B under A give {A, B, C, D}.
   */
  public static Set collectAll(final Collection nodes) {
    if (nodes == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    Set result = new HashSet();
    Iterator iterator = nodes.iterator();

    while (iterator.hasNext()) {
      TreeNode2 currentNode = (TreeNode2) iterator.next();

      TreeNode2 next;
      for (TreeNode2 node = currentNode; node != null; node = next) {
        result.add(node);
        next = node.getParent();
      }
    }

    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }

    return result;
  }

  /**
   * Orders two paths as they appear in the tree. Walking both from the root, a path that is a
   * prefix of the other sorts first, e.g. [R, A] against [R, A, X] returns -1. Otherwise the first
   * differing nodes are compared by their positions among the shared parent's children, through
   * Comparators.compare.
   */
  public static int comparePaths(final TreePath pathA, final TreePath pathB) {
    if (pathA == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (pathB == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    int lenA = pathA.size();
    int lenB = pathB.size();

    int posA;
    int indexA;
    for (posA = 0; posA < lenA || posA < lenB; ++posA) {
      // Checked before reading any node, so the shorter path decides the order without indexing
      // past its end.
      if (posA == lenA) {
        return -1;
      }

      if (posA == lenB) {
        return 1;
      }

      TreeNode2 nodeA = pathA.getNode(posA);
      TreeNode2 nodeB = pathB.getNode(posA);
      if (nodeA != nodeB) {
        // The first nodes must be the same, so paths with different roots trip this assertion; the
        // node before the difference must also be shared.
        Log2.assertTrue(posA > 0);

        TreeNode2 parent = pathA.getNode(posA - 1);
        Log2.assertTrue(parent == pathB.getNode(posA - 1));
        List siblings = parent.getChildren();
        indexA = siblings.indexOf(nodeA);
        int indexB = siblings.indexOf(nodeB);
        Log2.assertTrue(indexA >= 0);
        Log2.assertTrue(indexB >= 0);
        return Comparators.compare(indexA, indexB);
      }
    }

    return 0;
  }

  protected TreeNode2() {
  }

  /**
   * Never hands out the internal list: a leaf gives an empty list and other nodes a read-only
   * view, so changes must go through insertChild and removeChild.
   */
  @NotNull
  public final List getChildren() {
    if (children == null) {
      List r = Collections.emptyList();
      if (r == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return r;
      }
    } else {
      List result = Collections.unmodifiableList(children);
      if (result == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return result;
    }
  }

  @NotNull
  public final TreeNode2 getChild(int index) {
    // A leaf has no child list, so any index on it throws BugException instead of
    // IndexOutOfBoundsException.
    if (children == null) {
      throw new BugException();
    }

    TreeNode2 result = (TreeNode2) children.get(index);
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return result;
    }
  }

  public final int getChildCount() {
    return children == null ? 0 : children.size();
  }

  @NotNull
  public final List getDescendants() {
    List result = listDescendants(true);
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return result;
    }
  }

  /**
   * Both modes return all descendants, not just direct children; for A with children B (holding C)
   * and D, recursive gives depth-first B, C, D and non-recursive gives breadth-first B, D, C. A
   * leaf gets a new empty list.
   */
  @NotNull
  public final List listDescendants(boolean recursive) {
    if (children == null) {
      ArrayList result = new ArrayList(0);
      if (result == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return result;
      }
    } else {
      List result = new ArrayList();
      if (recursive) {
        collectDescendants(this, result);
      } else {
        // The loop bound grows as children are appended, so the result list itself serves as the
        // queue; index -1 stands for this node.
        for (int i = -1; i < result.size(); ++i) {
          TreeNode2 node = i >= 0 ? (TreeNode2) result.get(i) : this;
          result.addAll(node.getChildren());
        }
      }

      if (result == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return result;
      }
    }
  }

  /**
   * Counts a node as its own ancestor; otherwise climbs from node through its parents until it
   * meets this or passes the root.
   */
  public final boolean isAncestorOf(final TreeNode2 node) {
    if (node == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (this == node) {
      return true;
    } else {
      TreeNode2 currentNode = node;

      while (true) {
        TreeNode2 n = currentNode.getParent();
        if (n == null) {
          return false;
        }

        if (n == this) {
          return true;
        }

        currentNode = n;
      }
    }
  }

  /**
   * A null child or a node without children gives -1, as List.indexOf does for an absent element.
   */
  public final int indexOfChild(@Nullable TreeNode2 child) {
    if (child == null) {
      return -1;
    } else {
      return children == null ? -1 : children.indexOf(child);
    }
  }

  @Nullable
  public final TreeNode2 getParent() {
    return parent;
  }

  /**
   * Lists the ancestors from the root down to the direct parent, excluding this node; a root gets
   * an empty list. The list is built fresh on each call.
   */
  @NotNull
  public final List getPath() {
    LinkedList path = new LinkedList();

    TreeNode2 node;
    for (node = parent; node != null; node = node.parent) {
      path.addFirst(node);
    }

    if (path == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return path;
    }
  }

  /**
   * Number of ancestors: 0 for a root, 2 for a grandchild.
   */
  public final int getDepth() {
    int result = 0;
    TreeNode2 node = getParent();

    while (node != null) {
      ++result;
      node = node.getParent();
    }

    return result;
  }

  @NotNull
  public final TreePath getTreePath() {
    TreePath path = new TreePath(getPath(), this);
    if (path == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return path;
    }
  }

  public final boolean hasChildren() {
    return getChildCount() != 0;
  }

  /**
   * Relies on the parent's list containing this node; insertChild and removeChild keep the parent
   * links and the child lists in step.
   */
  @Nullable
  public final TreeNode2 getPreviousSibling() {
    if (parent == null) {
      return null;
    } else {
      Log2.requireNonNull(parent.children);
      int index = parent.children.indexOf(this);
      Log2.assertTrue(index >= 0);
      return index == 0 ? null : (TreeNode2) parent.children.get(index - 1);
    }
  }

  @Nullable
  public final TreeNode2 getNextSibling() {
    if (parent == null) {
      return null;
    } else {
      Log2.requireNonNull(parent.children);
      int index = parent.children.indexOf(this);
      Log2.assertTrue(index >= 0);
      return index == parent.children.size() - 1 ? null : (TreeNode2) parent.children.get(index + 1);
    }
  }

  /**
   * Fire methods look listeners up only on getRoot(), so listeners on a node that later gets a
   * parent are no longer notified.
   */
  void addListener(@NotNull TreeNodeListener listener) {
    if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      Log2.assertTrue(parent == null);
      if (listeners == null) {
        listeners = new ArrayList();
      }

      listeners.add(listener);
    }
  }

  void removeListener(@NotNull TreeNodeListener listener) {
    if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      Log2.assertTrue(parent == null);
      // The list is dropped once empty, so a root without listeners skips notification altogether.
      if (listeners == null) return;

      listeners.remove(listener);
      if (listeners.isEmpty()) {
        listeners = null;
      }

    }
  }

  public final void addChild(@NotNull TreeNode2 node) {
    if (node == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      insertChild(getChildCount(), node);
    }
  }

  public final void insertChild(int index, @NotNull TreeNode2 child) {
    if (child == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      TreeNode2 p = child.parent;
      // Example: with children [A, B] and B re-added at index 2, index becomes 1, so B goes back
      // to the end; without this, add(2, B) on the one-element list would throw
      // IndexOutOfBoundsException.
      if (p == this && index == getChildCount()) {
        // Detaching shortens this list by one, so the end position moves down with it.
        --index;
      }
      // A child that already has a parent is first removed there, which fires nodeMoved before
      // this insertion fires nodeInserted.
      if (p != null) {
        p.removeChild(child);
      }

      // The list can be null even when the child came from this same node, because removeChild
      // drops the list once its last child leaves.
      if (children == null) {
        children = new ArrayList();
      }

      child.parent = this;
      children.add(index, child);
      fireInserted(child, index);
    }
  }

  public final boolean removeChild(@Nullable TreeNode2 child) {
    if (children != null && child != null) {
      // Returns false without sending any event when the node is not a child here.
      boolean result = children.remove(child);
      if (result) {
        child.parent = null;
        if (children.isEmpty()) {
          children = null;
        }

        // Fired from this node, which is still attached, so the listeners of its own root are
        // reached even though the child's subtree no longer leads there.
        fireReplaced(this, child);
      }

      return result;
    } else {
      return false;
    }
  }

  public final void removeAllChildren() {
    // Of the methods that change the tree, only this one checks first that it runs on the SWT
    // thread.
    SwtThreads.checkSwtThread();
    if (children == null) return;

    TreeNode2 node;
    // Each child's parent is cleared in the loop update after the body has fetched it; the
    // children get no events of their own, only one nodeRemoved for this node.
    for (Iterator iterator = children.iterator(); iterator.hasNext(); node.parent = null) {
      node = (TreeNode2) iterator.next();
    }

    children = null;
    notifyDetached();
  }

  /**
   * Only notifies the root's listeners of this node with nodeDetached; it does not change the
   * tree.
   */
  public final void notifyRemoved() {
    TreeNode2 root = getRoot();
    if (root.listeners != null) {
      Iterator iterator = root.listeners.iterator();

      while (iterator.hasNext()) {
        TreeNodeListener listener = (TreeNodeListener) iterator.next();
        listener.nodeDetached(this);
      }

    }
  }

  @NotNull
  public final TreeNode2 getRoot() {
    // Recursive walk up the parent chain, as deep as getDepth.
    TreeNode2 root = parent == null ? this : parent.getRoot();
    if (root == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return root;
    }
  }

  /**
   * Pre-order: each child is added before its own subtree.
   */
  private void collectDescendants(final TreeNode2 parent, final Collection result) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (result == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    Iterator iterator = parent.getChildren().iterator();

    while (iterator.hasNext()) {
      TreeNode2 child = (TreeNode2) iterator.next();
      result.add(child);
      collectDescendants(child, result);
    }
  }

  /**
   * Reports the new child and its index in this node's list to the root's listeners.
   */
  private void fireInserted(final TreeNode2 newNode, final int index) {
    if (newNode == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    TreeNode2 root = getRoot();
    if (root.listeners != null) {
      Iterator iterator = root.listeners.iterator();

      while (iterator.hasNext()) {
        TreeNodeListener listener = (TreeNodeListener) iterator.next();
        listener.nodeInserted(newNode, index);
      }

    }
  }

  private void fireReplaced(final TreeNode2 oldParent, final TreeNode2 removed) {
    if (oldParent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (removed == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    TreeNode2 root = getRoot();
    if (root.listeners != null) {
      Iterator iterator = root.listeners.iterator();

      while (iterator.hasNext()) {
        TreeNodeListener listener = (TreeNodeListener) iterator.next();
        listener.nodeMoved(oldParent, removed);
      }

    }
  }

  private void notifyDetached() {
    TreeNode2 root = getRoot();
    if (root.listeners != null) {
      Iterator iterator = root.listeners.iterator();

      while (iterator.hasNext()) {
        TreeNodeListener listener = (TreeNodeListener) iterator.next();
        listener.nodeRemoved(this);
      }

    }
  }
}
