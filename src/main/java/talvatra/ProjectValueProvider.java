/*
 * Keys each tree row by the node value it holds, for the sync in ProjectTreeView.refreshTree.
 */
package talvatra;

class ProjectValueProvider implements KeyProvider {
   final ProjectTreeView owner;

   ProjectValueProvider(ProjectTreeView owner) {
      this.owner = owner;
   }

   public Object getKey(TreeNode2 node) {
      return ((ObjectNode2)node).getValue();
   }
}
