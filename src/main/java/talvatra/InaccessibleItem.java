/*
 * An uncommittable item labelled "Content inaccessible", created by StatusScanner.visitRemote when
 * a status returns null from isModified.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class InaccessibleItem extends UncommittableItem {
   final StatusScanner owner;

   InaccessibleItem(final StatusScanner scanner, final ChangeTarget targetFile, final NodeStatus2 nodeStatus2) {
      super(targetFile, nodeStatus2);
      this.owner = scanner;
   }

   @Override
   public void describe(final ActionBuilder builder) {
      builder.append("Content inaccessible");
   }
}
