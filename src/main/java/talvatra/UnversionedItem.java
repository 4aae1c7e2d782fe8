/*
 * A change item for an unversioned entry; StatusScanner adds one only when unversioned entries are
 * included.
 */
package talvatra;

public final class UnversionedItem implements ChangeItem {
   private final ChangeTarget item;

   public UnversionedItem(final ChangeTarget item) {
      this.item = item;
   }

   @Override
   public ChangeTarget getPath() {
      return this.item;
   }

   @Override
   public String toString() {
      return "Unversioned " + this.item;
   }
}
