/*
 * Visitor that adds to the shared set each visited node that is added or modified and each status
 * entry in the list that is deleted or copied, returning true for every node.
 */
package talvatra;

import java.util.List;
import java.util.Set;

final class CollectingVisitor implements Visitor {
   final Set sink;

   CollectingVisitor(Set set) {
      this.sink = set;
   }

   @Override
   public boolean visit(FileNode2 node, List list, List list1, FileNode2 node2) {
      if (node.isAdded() || node.isModified()) {
         this.sink.add(node);
      }

      for (StatusEntry2 status : (List<StatusEntry2>) list) {
         if (!status.isDeleted() && !status.isCopied()) {
            continue;
         }

         this.sink.add(status);
      }

      return true;
   }
}
