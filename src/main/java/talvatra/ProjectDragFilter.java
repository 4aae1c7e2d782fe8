/*
 * Lets a tree drag start only from rows whose node carries a value; accepts casts the row to
 * ObjectNode2 and applies that check.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ProjectDragFilter implements TreeDragFilter {
   final ProjectTreeView owner;

   ProjectDragFilter(ProjectTreeView owner) {
      this.owner = owner;
   }

   public boolean hasProject(@NotNull ObjectNode2 node) {
      return node.getValue() != null;
   }

   public boolean accepts(@NotNull TreeNode2 node) {
      return this.hasProject((ObjectNode2)node);
   }
}
