/*
 * An uncommittable item labelled "Inconsistent EOL-Style", created by StatusScanner.visitRemote
 * when isPlainText returns true for an added, copied, modified, moved or replaced file.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class InconsistentEolItem extends UncommittableItem {
   final StatusScanner owner;

   InconsistentEolItem(final StatusScanner scanner, final ChangeTarget targetFile, final NodeStatus2 nodeStatus2) {
      super(targetFile, nodeStatus2);
      this.owner = scanner;
   }

   @Override
   public void describe(final ActionBuilder builder) {
      builder.append("Inconsistent EOL-Style");
   }
}
