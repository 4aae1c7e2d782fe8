/*
 * An uncommittable item labelled "Conflict", which StatusScanner creates with state CONFLICTED for
 * conflicted entries.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class ConflictItem extends UncommittableItem {
   final StatusScanner owner;

   ConflictItem(final StatusScanner scanner, final ChangeTarget targetFile, final NodeStatus2 nodeStatus2) {
      super(targetFile, nodeStatus2);
      this.owner = scanner;
   }

   @Override
   public void describe(final ActionBuilder builder) {
      builder.append("Conflict");
   }
}
