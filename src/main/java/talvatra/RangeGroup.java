/*
 * One aligned group on the shared virtual line axis. fullRange spans the group's virtual lines,
 * and blockRanges holds one LineRange per pane in pane order. VirtualBlockIndex builds groups, and
 * BlockAligner maps between fullRange and a pane's range.
 */
package talvatra;

import java.util.List;

final class RangeGroup {
   private final LineRange fullRange;
   private final List blockRanges;

   public LineRange getFullRange() {
      return this.fullRange;
   }

   public RangeGroup(LineRange fullRange, List blockRanges) {
      super();
      if (fullRange == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      if (blockRanges == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      this.fullRange = fullRange;
      this.blockRanges = blockRanges;
   }

   public LineRange getRange(int index) {
      return (LineRange) this.blockRanges.get(index);
   }
}
