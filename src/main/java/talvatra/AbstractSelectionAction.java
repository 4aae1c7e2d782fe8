/*
 * Selects a collection of items in a repository tree model and explains with a dialog whatever
 * could not be selected. A subclass maps each item to a local root through resolveItem, and
 * selectItems looks that root up among the project's nodes. A lone directory is revealed at once.
 * Directories among several items are only counted. Selectable entries go to
 * reportSelectionProblem, which calls selectNodes to move the tree selection and then compares how
 * many nodes ended up selected. The tree model and dialog parent are taken from the workspace
 * once, in the constructor, and shared by all three steps.
 */
package talvatra;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractSelectionAction {
   private final ProjectState project;
   private final ProjectWorkspace context;
   private final RepositoryModel treeModel;
   private final DialogDisplayer dialogParent;

   /**
    * Returning null marks the item as not found, which clears allFound in selectItems.
    */
   protected abstract LocalRoot resolveItem(Object item);

   protected AbstractSelectionAction(ProjectState project, ProjectWorkspace context) {
      if (project == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         this.project = project;
         this.context = context;
         // Both references are fetched once here, and later calls work on these captured objects.
         this.treeModel = context.getRepositoryModel();
         this.dialogParent = context.getActionContext().getDialogDisplayer();
      }
   }

   /**
    * A single directory is revealed at once; otherwise directories are only counted and ignored,
    * and unresolvable items clear allFound. True when every item was selected, that is when no
    * message is shown.
    */
   public final boolean selectItems(Collection collection) {
      boolean allFound = true;
      int directories = 0;
      Set nodes = new HashSet();

      for (Object o : collection) {
         LocalRoot root = this.resolveItem(o);
         if (root == null) {
            allFound = false;
            continue;
         }

         // A FileNode2 result is handled as a directory and a StatusEntry2 as a selectable entry.
         // Anything else clears allFound, including null, since instanceof is false for null.
         AbstractEntry entry = NodeUtil.findNodeByRevision(this.project.getNodes(), root, null);
         if (entry instanceof FileNode2) {
            // The early reveal depends on the size of the whole input, not on the number of items
            // resolved so far; a single directory item returns true without any dialog.
            if (collection.size() == 1) {
               this.revealItem(entry.getLocalRoot(), this.project.getSelection());
               return true;
            }

            directories++;
         } else if (entry instanceof StatusEntry2) {
            nodes.add((StatusEntry2) entry);
         } else {
            allFound = false;
         }
      }

      if (nodes.isEmpty()) {
         String message;
         // For example, two directory items with every item resolved give "Only one directory can
         // be selected."; one of them unresolved gives the ignored-directories message.
         if (directories > 0) {
            message = allFound ? "Only one directory can be selected." : "No file could be found in the working copy. Directories were ignored.";
         } else {
            message = "No file could be found in the working copy.";
         }

         Dialogs.showQuestion(TransactionLabels.getSelectInProjectLabel(), "Nothing could be selected.", message, false, this.dialogParent);
         return false;
      } else {
         return this.reportSelectionProblem(nodes, allFound, directories, this.project.getSelection());
      }
   }

   private void revealItem(LocalRoot root, Selection selection) {
      Utils.expandTo(DirectoryNode.create(selection.getRoot(),root), this.treeModel);
      this.treeModel.refresh();
   }

   private boolean reportSelectionProblem(Set nodes, boolean allFound, int directories, Selection selection) {
      // The recursive flag of the workspace decides whether the found tree node must itself hold
      // every entry.
      int allSelected = this.selectNodes(selection.getRoot(), nodes, this.context.isRecursive());
      // Counts are compared after selection: with 3 entries and countSelected returning 2,
      // isAllSelected is false and a visibility message follows.
      boolean isAllSelected = allSelected == nodes.size();
      if (isAllSelected && allFound && directories == 0) {
         return true;
      }

      String message;
      // In this branch with allFound true, directories is above zero, because the zero case
      // already returned true; 2 gives "2 directories could not be selected." and 1 gives "1
      // directory could not be selected."
      if (isAllSelected) {
         message = allFound ? directories + " director" + (directories > 1 ? "ies" : "y") + " could not be selected." : "Some items could not be found in the working copy.";
      } else if (!allFound) {
         message = "Some items could not be found in the working copy and some were not visible (see options in the View menu).";
      } else {
         message = "Some items were not visible (see options in the View menu).";
      }

      Dialogs.showQuestion(TransactionLabels.getSelectInProjectLabel(), "Could not select all items.", message, false, this.dialogParent);
      return false;
   }

   private int selectNodes(FileTreeNode node, Set nodes, boolean recursive) {
      // Returning 0 here, and in the two checks below, means nothing was selected, so the caller
      // reports items that were not visible.
      FileTreeNode found = (FileTreeNode) Utils.findNode(node, nodes, NodeConstants.SETS, NodeConstants.SETS);
      if (found == null) {
         return 0;
      }

      // Without recursion, the found node's set must contain every entry; otherwise nothing is
      // selected.
      if (!recursive && !this.containsAllIn(found, nodes, NodeConstants.SETS)) {
         return 0;
      }

      // The tree node is mapped to the matching ObjectNode2 under the model root; without one
      // there is nothing to select.
      ObjectNode2 objectNode = Utils.findObjectNode(this.treeModel.getRootNode(), found);
      if (objectNode == null) {
         return 0;
      }

      ObjectNode2 selected = this.treeModel.getSelectedNode();
      boolean changed;
      // With no current selection, the found node is always set as the selected node.
      if (selected != null) {
         if (recursive) {
            // In recursive mode the selected node already shows the found node when it is that
            // node or one of its ancestors, so it is only replaced otherwise.
            changed = !selected.isAncestorOf(objectNode);
         } else {
            changed = selected != objectNode;
         }
      } else {
         changed = true;
      }

      if (changed) {
         this.treeModel.setSelectedNode(objectNode);
      }

      // The entry set is applied and the model refreshed before countSelected is read, so the
      // count reflects this selection.
      this.treeModel.setSelection(nodes);
      this.treeModel.refresh();
      return this.treeModel.countSelected();
   }

   /**
    * True when the set that the provider returns for o holds every element of set.
    */
   private boolean containsAllIn(Object o, Set set, SetProvider d) {
      return d.lookup(o).containsAll(set);
   }
}
