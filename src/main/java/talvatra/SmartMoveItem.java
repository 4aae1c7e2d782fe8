/*
 * A change item wrapping a MoveCandidate. getPath builds a new ChangeTarget on every call from the
 * candidate's target, with the flag set to false.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class SmartMoveItem implements ChangeItem {
   @NotNull private final MoveCandidate move;

   public SmartMoveItem(@NotNull final MoveCandidate move) {
      this.move = move;
   }

   @Override
   public ChangeTarget getPath() {
      return new ChangeTarget(this.move.getTarget(), false);
   }

   @Override
   public String toString() {
      return "Smart Move " + this.move;
   }

   public MoveCandidate getMove() {
      return this.move;
   }
}
