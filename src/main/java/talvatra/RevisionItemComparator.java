package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Column headed "Content" that shows and sorts rows by the previous state of their comparison
 * node.
 */
final class RevisionItemComparator extends AbstractMergeInfoRenderer<LeafNode> {
   public RevisionItemComparator() {
      super(CompareLabels.getContentLabel());
   }

   @Override
   public String getText(@NotNull Object value) {
      // The user data must be a ComparisonNode. Anything else throws ClassCastException.
      return ((ComparisonNode)((LeafNode)value).getUserData()).getPreviousState().getName();
   }

   @Override
   public int compareItems(@NotNull Object item1, @NotNull Object item2, boolean ascending) {
      return Comparators.applyDirection(Comparators.compare(((ComparisonNode)((LeafNode)item1).getUserData()).getPreviousState(), ((ComparisonNode)((LeafNode)item2).getUserData()).getPreviousState()), ascending);
   }
}
