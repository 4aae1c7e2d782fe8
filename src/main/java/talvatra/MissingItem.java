/*
 * A change item for a missing entry; StatusScanner creates one only when missing entries are
 * included.
 */
package talvatra;

public final class MissingItem implements ChangeItem {
   private final ChangeTarget item;

   public MissingItem(final ChangeTarget file) {
      this.item = file;
   }

   @Override
   public ChangeTarget getPath() {
      return this.item;
   }

   @Override
   public String toString() {
      return "Missing " + this.item;
   }
}
