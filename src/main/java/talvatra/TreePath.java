/*
 * Holds an ordered list of nodes built from a parent list with one node appended. The constructor
 * copies the given list, so later changes to the caller's list do not reach the path. toString
 * joins each node's debug string with '/'. The accessors cast entries back to TreeNode2 and reject
 * null entries.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TreePath
{
  private final List nodes;

  TreePath(final List parent, final TreeNode2 node)
  {
    if (parent == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    if (node == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // Sized for the copy plus one: parent [A,B] with node C gives [A,B,C] and size 3.
    this.nodes = new ArrayList(parent.size() + 1);
    this.nodes.addAll(parent);
    this.nodes.add(node);
  }

  @Override
  public String toString()
  {
    final StringBuilder result = new StringBuilder();

    for (Iterator it = this.nodes.iterator(); it.hasNext(); )
    {
      final TreeNode2 node = (TreeNode2) it.next();

      if (result.length() > 0)
      {
        result.append('/');
      }
      // Separators go only between entries, giving for example a/b/c.
      result.append(Debug.toDebugString(node));
    }

    return result.toString();
  }

  public int size()
  {
    return this.nodes.size();
  }

  public TreeNode2 getNode(final int index)
  {
    // An index outside 0 to size()-1 throws IndexOutOfBoundsException from the list.
    final TreeNode2 node = (TreeNode2) this.nodes.get(index);
    if (node == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return node;
  }

  public TreeNode2 getLastNode()
  {
    // The path is never empty, because the constructor always appends a node, so size()-1 is at
    // least 0.
    final TreeNode2 node = (TreeNode2) this.nodes.get(this.nodes.size() - 1);
    if (node == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return node;
  }
}
