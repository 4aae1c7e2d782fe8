/*
 * Visitor that appends every directory node it is offered to the shared list and accepts it; null
 * and non-directory nodes are rejected with false.
 */
package talvatra;

import java.util.List;

final class DirectoryCollector implements Visitor {
   final List collected;

   DirectoryCollector(List collected) {
      super();
      this.collected = collected;
   }

   @Override
   public boolean accept(FileNode2 node, List path, List entries, FileNode2 parent) {
      if (node == null || !node.isDirectory()) {
         return false;
      }

      this.collected.add(node);
      return true;
   }
}
