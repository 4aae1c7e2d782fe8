/*
 * An uncommittable item labelled "Obstructed", which StatusScanner creates with state OBSTRUCTED
 * for obstructed entries.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class ObstructedItem extends UncommittableItem {
   final StatusScanner owner;

   ObstructedItem(final StatusScanner scanner, final ChangeTarget targetFile, final NodeStatus2 nodeStatus2) {
      super(targetFile, nodeStatus2);
      this.owner = scanner;
   }

   @Override
   public void describe(final ActionBuilder builder) {
      builder.append("Obstructed");
   }
}
