/*
 * Base class for change items that carry a NodeStatus2 state besides their target. Subclasses
 * supply the label that describe appends to an ActionBuilder, and toString combines the state and
 * the target.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

public abstract class UncommittableItem implements ChangeItem {
   private final NodeStatus2 state;
   private final ChangeTarget item;

   public abstract void describe(final ActionBuilder builder);

   public UncommittableItem(final ChangeTarget item, final NodeStatus2 state) {
      this.item = item;
      this.state = state;
   }

   @Override
   public ChangeTarget getPath() {
      return this.item;
   }

   @Override
   public String toString() {
      return "Uncommittable " + this.state + " " + this.item;
   }

   public NodeStatus2 getState() {
      return this.state;
   }
}
