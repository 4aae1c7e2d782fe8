/*
 * Adapts ExpandingIterator to the project tree: children come from a folder's or group's nodes,
 * and each visited node is dispatched by kind to an empty visitNode overload that subclasses
 * override. A node that is neither project, folder nor group has no children and reaches no
 * overload.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;

abstract class ProjectDataSource extends ExpandingIterator {
   protected ProjectDataSource(ProjectNode root) {
      super(root);
   }

   protected final Collection collectItems(ProjectNode node) {
      ProjectFolder folder = node.asFolder();
      if (folder != null) {
         // Folder is tried before group, and in visit project before both, so a node answering
         // more than one kind is handled as the first match.
         return folder.getNodes();
      } else {
         ProjectGroup group = node.asGroup();
         if (group != null) {
            return group.getNodes();
         } else {
            return Collections.emptySet();
         }
      }
   }

   protected final void visit(ProjectNode node) {
      ProjectEntry entry = node.asProject();
      if (entry != null) {
         this.visitNode(entry);
      } else {
         ProjectFolder folder = node.asFolder();
         if (folder != null) {
            this.visitNode(folder);
         } else {
            ProjectGroup group = node.asGroup();
            if (group != null) {
               this.visitNode(group);
            }
         }
      }
   }

   protected void visitNode(ProjectEntry entry) {
   }

   protected void visitNode(ProjectFolder folder) {
   }

   protected void visitNode(ProjectGroup group) {
   }

   /**
    * Both casts expect every item to be a ProjectNode; anything else throws ClassCastException.
    */
   protected void visit(Object item) {
      this.visit((ProjectNode)item);
   }

   protected Collection expand(Object item) {
      return this.collectItems((ProjectNode)item);
   }
}
