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
   public String textOf(@NotNull LeafNode value) {
      // The user data must be a ComparisonNode. Anything else throws ClassCastException.
      return ((ComparisonNode)value.getUserData()).getPreviousState().describe();
   }

   @Override
   public int compareItems(@NotNull LeafNode item1, @NotNull LeafNode item2, boolean ascending) {
      return Comparators.applyDirection(Comparators.compare(((ComparisonNode)item1.getUserData()).getPreviousState(), ((ComparisonNode)item2.getUserData()).getPreviousState()), ascending);
   }
}
