/*
 * Supplies the children of a tree whose nodes wrap ProjectNode values, and creates, updates and
 * orders those nodes from the values it hands out. getChildren works in one of two modes fixed at
 * construction. With useDefaultLocation, a folder lists its nodes, optionally followed by the
 * PLACEHOLDER marker, and a group lists its sorted projects, or a lone PLACEHOLDER when it has
 * none. Without it, a folder's nodes are flattened by normalizeDefaults. createNode and matches
 * turn PLACEHOLDER into a node holding null, and compare orders siblings by their position under a
 * shared parent found through the locator.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ChildListProvider implements TreeSource {
  /**
   * Identity-only marker that is always compared with ==; a node made for it holds a null value.
   * It is assigned in the static block below.
   */
  public static final Object PLACEHOLDER;

  private final ProjectFolder locator;
  private final boolean useDefaultLocation;
  private final boolean appendPlaceholder;

  public ChildListProvider(@NotNull ProjectFolder locator, boolean useDefaultLocation, boolean appendPlaceholder) {
    this.locator = locator;
    this.useDefaultLocation = useDefaultLocation;
    this.appendPlaceholder = appendPlaceholder;
  }

  @Override
  @NotNull
  public List getChildren(@NotNull TreeNode2 node) {
    // The node is assumed to be an ObjectNode2 holding a ProjectNode or null; a null value, as in
    // a placeholder node, falls through to the empty list at the end.
    final ProjectNode v = (ProjectNode)((ObjectNode2)node).getValue();
    if (v != null) {
      if (useDefaultLocation) {
        final ProjectFolder folder = v.asFolder();
        if (folder != null)
          if (appendPlaceholder) {
            // The marker is added to a new ArrayList copy, so the list returned by getNodes is not
            // extended.
            final List list = new ArrayList<>(folder.getNodes());
            list.add(PLACEHOLDER);
            return list;
          }
          else
            return folder.getNodes();

        final ProjectGroup group = v.asGroup();
        if (group != null) {
          final List list = group.getSortedProjects();
          // An empty group still yields one child, the placeholder, which createNode turns into a
          // node with a null value.
          return list.size() > 0 ? list : Collections.singletonList(PLACEHOLDER);
        }
      }
      else {
        final ProjectFolder folder = v.asFolder();
        if (folder != null) {
          // A copy is needed because normalizeDefaults removes and inserts elements in place.
          final List list = new ArrayList<>(folder.getNodes());
          normalizeDefaults(list);
          return list;
        }
      }
    }

    return Collections.emptyList();
  }

  @Override
  @NotNull
  public TreeNode2 createNode(@NotNull Object value) {
    if (value == PLACEHOLDER)
      return new ObjectNode2(null);
    else
      return new ObjectNode2((ProjectNode)value);
  }

  @Override
  public boolean matches(@NotNull TreeNode2 node, @NotNull Object value) {
    final ObjectNode2 objectNode = (ObjectNode2)node;
    if (value == PLACEHOLDER) {
      objectNode.setValue((Object)null);
      return true;
    }
    else if (objectNode.getValue() == value)
      return false;
    else {
      objectNode.setValue((ProjectNode)value);
      return true;
    }
  }

  @Override
  public int compare(@NotNull TreeNode2 node, @NotNull Object value) {
    // Values that are not ProjectNodes, such as PLACEHOLDER, compare as equal to any node.
    if (!(value instanceof ProjectNode))
      return 0;

    // Ordering is only expected in the useDefaultLocation mode.
    Log2.assertTrue(useDefaultLocation);
    final ProjectNode v = (ProjectNode)((ObjectNode2)node).getValue();

    final AbstractNodeContainer folder1 = locator.findParent(v);
    final AbstractNodeContainer folder2 = locator.findParent((ProjectNode)value);
    // Only two values under the same non-null parent are ordered, by their indexes in the group's
    // sorted projects or the folder's nodes; a value missing from that list gets indexOf's -1.
    // Values under different parents compare as 0.
    if (folder1 == folder2 && folder1 != null) {
      final ProjectGroup group = folder1.asGroup();
      final List list = group != null ? group.getSortedProjects() : folder1.getNodes();
      return Comparators.compare(list.indexOf(v), list.indexOf(value));
    }
    else
      return 0;
  }

  static {
    PLACEHOLDER = new Object();
  }

  // Expands the default insertion location into its projects and drops folders that contain no leaf nodes.
  private void normalizeDefaults(List list) {
    // At most one group may appear in the list; it is remembered so it can be replaced once the
    // scan ends.
    ProjectGroup defaultLocation = null;

    final Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      final ProjectNode node = (ProjectNode)iterator.next();
      // A node is tested as a group first, so a group is never also checked as a removable folder.
      if (node.asGroup() != null) {
        Log2.assertTrue(defaultLocation == null, "there must not be 2 default insertion locations");
        defaultLocation = node.asGroup();
      }
      else {
        final ProjectFolder folder = node.asFolder();
        if (folder != null && isResolvable(folder)) {
          // Removing through the iterator keeps the ongoing iteration valid.
          iterator.remove();
        }
      }
    }

    if (defaultLocation != null) {
      // The index is taken after the removals, so the group keeps its place among the remaining
      // nodes. For example, [emptyFolder, G, P] becomes [G, P] and then [G's sorted projects...,
      // P].
      final int index = list.indexOf(defaultLocation);
      Log2.assertTrue(index >= 0);
      list.remove(defaultLocation);
      list.addAll(index, defaultLocation.getSortedProjects());
    }
  }

  /**
   * Returns true only when every node at every depth is a folder or a group; a single leaf
   * anywhere returns false, and an empty folder returns true. The recursion goes as deep as the
   * nesting.
   */
  private boolean isResolvable(AbstractNodeContainer folder) {
    for (final Iterator iterator = folder.getNodes().iterator(); iterator.hasNext();) {
      final ProjectNode node = (ProjectNode)iterator.next();
      final AbstractNodeContainer target = getTargetFolder(node);
      if (target != null) {
        if (!isResolvable(target))
          return false;
      }
      else
        return false;
    }

    return true;
  }

  private AbstractNodeContainer getTargetFolder(ProjectNode node) {
    // A folder is tried before a group; a leaf node yields null.
    AbstractNodeContainer target = node.asFolder();
    if (target == null)
      target = node.asGroup();

    return target;
  }
}
