/*
 * Column renderer titled Content that displays and sorts FileNode rows by the name of their
 * ComparisonNode's previous state, with Comparators.applyDirection applying the ascending flag.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class RevisionItemComparator extends AbstractMergeInfoRenderer<FileNode> {
   public RevisionItemComparator() {
      super(CompareLabels.getContentLabel());
   }

   @Override
   public String getText(@NotNull Object value) {
      // Values must be FileNodes holding ComparisonNode data, or the casts throw.
      return ((ComparisonNode)((FileNode)value).getData()).getPreviousState().getName();
   }

   @Override
   public int compareItems(@NotNull Object item1, @NotNull Object item2, boolean ascending) {
      return Comparators.applyDirection(Comparators.compare(((ComparisonNode)((FileNode)item1).getData()).getPreviousState(), ((ComparisonNode)((FileNode)item2).getData()).getPreviousState()), ascending);
   }
}
