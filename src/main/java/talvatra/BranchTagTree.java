/*
 * Builds the check model for filtering by branches and tags. The constructor seeds checkedNodes
 * from the host's current group, sorts the supplied BranchFilter nodes into up to three groups
 * under a hidden root, and stores each group's checked-child count in its depth field.
 * BranchTagTreeModel reads and changes both checkedNodes and those counts, and save pushes
 * checkedNodes back to the host as a new group.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.BasePanel;
import com.miratra.app.gui.FocusManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class BranchTagTree {
  @NotNull
  final Set checkedNodes;
  @NotNull
  private final BranchFilterModel host;
  @NotNull
  final OptionNode root;
  @Nullable
  OptionNode branchesGroup;

  public BranchTagTree(@NotNull BranchFilterModel host, @NotNull Set nodes) {
    checkedNodes = new HashSet();
    this.host = host;

    final BranchGroup group = host.getCurrent();
    // If the host currently uses the all-branches filter, every supplied node starts checked.
    // Otherwise only the branches of the current group start checked.
    if (group == AllBranchesFilter.INSTANCE) {
      checkedNodes.addAll(nodes);
    }
    else {
      checkedNodes.addAll(group.getBranches());
    }

    root = OptionNode.createRoot();
    // A group node is added only when its list is non-empty, so branchesGroup stays null when no
    // node qualifies as a branch.
    @NotNull final List branches = collectNodes(true, false, nodes);
    if (branches.size() > 0) {
      branchesGroup = root.withChildren("Branches", branches);
      updateGroupCount(branchesGroup);
    }

    @NotNull final List tags = collectNodes(true, true, nodes);
    if (tags.size() > 0) {
      final OptionNode project = root.withChildren("Tags", tags);
      updateGroupCount(project);
    }

    @NotNull final List obsolete = collectNodes(false, false, nodes);
    if (obsolete.size() > 0) {
      final OptionNode branch = root.withChildren("Obsolete", obsolete);
      updateGroupCount(branch);
    }
  }

  public BasePanel createPanel(FocusManager focusManager) {
    return new BranchTagPanel(this, "branches", "Branches", focusManager);
  }

  /**
   * The group's depth is reused as its count of checked children. For example, 3 children with 2
   * of them checked leave depth at 2, which the renderer compares with the child count.
   */
  private void updateGroupCount(OptionNode group) {
    for (Iterator it = group.children2.iterator(); it.hasNext(); ) {
      final BranchFilter node = (BranchFilter) it.next();
      group.withOption(node);
      if (checkedNodes.contains(node)) {
        group.depth++;
      }
    }
  }

  private List collectNodes(boolean aggregatable, boolean tagged, Set nodes) {
    final List result = new ArrayList();
    for (Iterator it = nodes.iterator(); it.hasNext(); ) {
      @NotNull final BranchFilter node = (BranchFilter) it.next();
      final boolean checked;
      // Branches are nodes with no peg revision and include-children false, and tags are the same
      // with include-children true. The non-aggregatable call collects every node that has a peg
      // revision as obsolete.
      if (aggregatable) {
        checked = node.getPegRevision() == null && node.isIncludeChildren() == tagged;
      }
      else {
        checked = node.getPegRevision() != null;
      }
      if (checked) {
        result.add(node);
      }
    }
    // Each group is ordered by the nodes' revision strings.
    Collections.sort(result, new NodeNameComparator(this));
    return result;
  }

  /**
   * Called after every toggle: it replaces the host's current group with one built from
   * checkedNodes, then resets the host.
   */
  final void save() {
    final BranchGroup group = BranchGroup.ofBranches(checkedNodes);
    host.setCurrent(group);
    host.reset();
  }
}
