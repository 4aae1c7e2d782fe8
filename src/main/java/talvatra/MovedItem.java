/*
 * A change item for a moved entry. Besides its own target it holds a second location, which
 * StatusScanner fills with the location resolved from the status's moved-from path, for both moved
 * and replaced entries.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class MovedItem implements ChangeItem {
   private final ChangeTarget item;
   private final LocalRoot target;

   public MovedItem(final ChangeTarget path, @NotNull final LocalRoot dst) {
      this.item = path;
      this.target = dst;
   }

   @Override
   public ChangeTarget getPath() {
      return this.item;
   }

   @Override
   public String toString() {
      return "Moved " + this.item;
   }

   @NotNull
   public LocalRoot getTarget() {
      final LocalRoot target;
      target = this.target;
      return target;
   }
}
