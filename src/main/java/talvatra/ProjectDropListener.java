/*
 * Decides on and carries out drag-and-drop moves in the project tree. canDrop vets a source,
 * target and position; moveNode detaches the dragged node from its current container, inserts it
 * into a group or at a computed folder index, and then selects it through the view. Drag start and
 * end set and clear the view's suspended flag and refresh the tree. The TreeNode2 overloads cast
 * to ObjectNode2 and delegate.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class ProjectDropListener implements DropListener {
  final ProjectTreeView owner;

  ProjectDropListener(ProjectTreeView owner) {
    this.owner = owner;
  }

  public boolean isGroupNode(@NotNull ObjectNode2 node) {
    return node.getValue() == null;
  }

  /**
   * A valueless source may only go before the target, under a folder. A drop into a node needs a
   * folder target, or a group target for a project. Anything else may move unless its parent is a group.
   */
  public boolean canDrop(@NotNull ObjectNode2 source, @NotNull ObjectNode2 target, int position) {
    ProjectNode sourceNode = (ProjectNode)source.getValue();
    ObjectNode2 parent = (ObjectNode2)source.getParent();
    ProjectNode parentNode = (ProjectNode)parent.getValue();
    // The dragged node's parent must hold a value, so a source with a valueless parent fails here
    // before any case is chosen.
    Log2.requireNonNull(parentNode);
    if(sourceNode == null) {
      Log2.assertTrue(position == -1);
      return parentNode.asFolder() != null;
    } else if(position == 0) {
      ProjectNode targetNode = (ProjectNode)target.getValue();
      // For a group target, only a project source qualifies; for any other target, the target must
      // be a folder. For example, a folder dropped onto a group fails because its asProject is
      // null.
      if(targetNode == null || (targetNode.asGroup() != null ? sourceNode.asProject() == null : targetNode.asFolder() == null)) {
        return false;
      }
      // So a project that sits inside a group cannot be dropped into another folder or group,
      // while a group source passes regardless of its parent.
      return sourceNode.asGroup() != null || parentNode.asGroup() == null;
    } else {
      return parentNode.asGroup() == null;
    }
  }

  // A negative position inserts before the target, a positive one after it, zero into it.
  public void moveNode(@NotNull ObjectNode2 source, @NotNull ObjectNode2 target, int position) {
    ProjectFolder root = this.owner.getRootGroup();
    ProjectNode movedNode = (ProjectNode)Log2.requireNonNull(source.getValue());
    // Detaching first means the indexOf calls below see the list without the moved node, which
    // keeps moves within the same folder at the intended slot.
    this.detachNode(movedNode, root);
    ProjectNode targetNode = (ProjectNode)target.getValue();
    int index;
    ProjectFolder folder;
    // This mirrors canDrop, which only lets projects into a group; the entry is added at index 0
    // of the group.
    if(targetNode != null && targetNode.asGroup() != null && position == 0) {
      ProjectEntry entry = Log2.requireNonNull(movedNode.asProject());
      Log2.requireNonNull(targetNode.asGroup()).addNode(entry, 0);
    } else {
      if(position < 0) {
        if(targetNode != null) {
          folder = Log2.requireNonNull(Log2.requireNonNull(root.findParent(targetNode)).asFolder());
          index = folder.getNodes().indexOf(targetNode);
        } else {
          // A valueless target row sits under a folder; the node is appended to the end of that
          // folder, and any other parent is treated as a bug.
          folder = ((ProjectNode)((ObjectNode2)target.getParent()).requireValue()).asFolder();
          if(folder == null) {
            throw new BugException("Parent node expected to be a group.");
          }

          index = folder.getNodes().size();
        }
      } else if(position > 0) {
        // A node without a value takes drops before it only (TreeDropTarget.getPosition), so none
        // lands here.
        if(targetNode == null) {
          return;
        }

        folder = Log2.requireNonNull(Log2.requireNonNull(root.findParent(targetNode)).asFolder());
        // Example: folder [A, B, C], with A dropped after C. Detaching gives [B, C], C is at index
        // 1, so A is inserted at 2, giving [B, C, A].
        index = folder.getNodes().indexOf(targetNode) + 1;
      } else {
        folder = Log2.requireNonNull(targetNode).asFolder();
        if(folder == null) {
          throw new BugException("Group expected: " + Debug.toDebugString(targetNode));
        }

        // Position 0 on a folder appends the node as that folder's last child.
        index = folder.getNodes().size();
      }

      folder.addNode(movedNode, index);
    }

    // Selecting through the view also refreshes the tree and fires the project list's change
    // event.
    this.owner.selectNode(movedNode);
  }

  /**
   * This callback does nothing; moves happen in moveNode.
   */
  public void onDrop(@NotNull List nodes, @NotNull ObjectNode2 target, int position) {
  }

  public void onDragStart() {
    // refreshTree passes the suspended flag to ChildListProvider, so rows are rebuilt with the
    // flag set for the drag and again after it is cleared in onDragEnd.
    this.owner.suspended = true;
    this.owner.refreshTree();
  }

  public void onDragEnd() {
    this.owner.suspended = false;
    this.owner.refreshTree();
  }

  /**
   * Groups hold only project entries, so a node found in a group must be a project; otherwise its
   * container must be a folder.
   */
  private void detachNode(ProjectNode node, ProjectFolder root) {
    AbstractNodeContainer container = Log2.requireNonNull(root.findParent(node));
    ProjectGroup group = container.asGroup();
    if(group != null) {
      group.removeNode(Log2.requireNonNull(node.asProject()));
    } else {
      Log2.requireNonNull(container.asFolder()).removeNode(node);
    }

  }

  @Override
  public void onDrop(@NotNull List nodes, @NotNull TreeNode2 target, int position) {
    this.onDrop(nodes, (ObjectNode2)target, position);
  }

  @Override
  public void moveNode(@NotNull TreeNode2 source, @NotNull TreeNode2 target, int position) {
    this.moveNode((ObjectNode2)source, (ObjectNode2)target, position);
  }

  @Override
  public boolean canDrop(@NotNull TreeNode2 source, @NotNull TreeNode2 target, int position) {
    return this.canDrop((ObjectNode2)source, (ObjectNode2)target, position);
  }

  @Override
  public boolean isGroupNode(@NotNull TreeNode2 node) {
    return this.isGroupNode((ObjectNode2)node);
  }
}
