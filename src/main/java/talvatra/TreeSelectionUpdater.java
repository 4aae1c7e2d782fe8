/*
 * Moves the tree's selection to the parent of its first leaf, or to the grandparent when that leaf
 * holds a RevisionChildEntry. The last node it selected is kept, so a repeat call with the same
 * target does nothing.
 */
package talvatra;

public class TreeSelectionUpdater implements SelectionListener6 {
   private ObjectNode2 lastSelected;

   @Override
   public void onSelect(TreeViewBase tree) {
      if (tree == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         ObjectNode2 root = (ObjectNode2)tree.getRoot();
         // A missing or childless root leaves the selection untouched.
         if (root != null && root.hasChildren()) {
            ObjectNode2 current = findTarget(root);
            // For root > group > entry > child, the leaf holds a RevisionChildEntry, so current
            // becomes the entry and the group becomes the node selected.
            if (current.requireValue() instanceof RevisionChildEntry) {
               current = resolveTarget((TreeNode2)current);
            }

            ObjectNode2 node = resolveTarget((TreeNode2)current);
            // tree.select runs only when the target differs, by equals, from the last node
            // selected here.
            if (this.lastSelected == null || !this.lastSelected.equals(node)) {
               Object parent = current.getParent();
               if (parent != null) {
                  tree.select(node, true);
                  this.lastSelected = node;
               }
            }
         }
      }
   }

   /**
    * Descends through each node's first child and returns the first node without children.
    */
   private static ObjectNode2 findTarget(ObjectNode2 node) {
      if (node == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (node.hasChildren()) {
         ObjectNode2 target = findTarget((ObjectNode2)node.getChildren().get(0));
         if (target == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return target;
         }
      } else if (node == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return node;
      }
   }

   /**
    * Returns the element's parent after passing it through Log2.requireNonNull.
    */
   private static ObjectNode2 resolveTarget(TreeNode2 element) {
      ObjectNode2 result = Log2.requireNonNull((ObjectNode2)element.getParent());
      if (result == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return result;
      }
   }
}
