/*
 * Supplies per-row text to the matcher that RowNavigator installs on the project tree. A row
 * holding a project entry yields its project's name, and every other row yields null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ProjectLabelProvider extends BaseMatcher {
   final ProjectTreeView owner;

   ProjectLabelProvider(ProjectTreeView owner) {
      this.owner = owner;
   }

   protected String nodeLabel(@NotNull ObjectNode2 node) {
      ProjectNode projectNode = (ProjectNode)node.getValue();
      if(projectNode == null) {
         // Valueless rows get no text, and neither do folders or groups.
         return null;
      } else {
         ProjectEntry entry = projectNode.asProject();
         if(entry == null) {
            return null;
         } else {
            String label = entry.getProject().getName();
            return label;
         }
      }
   }

   protected String toText(@NotNull Object node) {
      return this.nodeLabel((ObjectNode2)node);
   }
}
