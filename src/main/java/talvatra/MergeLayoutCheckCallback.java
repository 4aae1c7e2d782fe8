/*
 * Lets MergeFromBranchAction continue to its merge dialog after the layout check, whatever the
 * check finds.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class MergeLayoutCheckCallback implements LayoutConsumer {
  final AbstractEntry source;

  final MergeFromBranchAction owner;

  MergeLayoutCheckCallback(final MergeFromBranchAction owner, final AbstractEntry source) {
    this.owner = owner;
    this.source = source;
  }

  /**
   * The layout passed in is not used; both completion paths open the same dialog.
   */
  public void onResult(@NotNull TagBranchLayout layout) {
    owner.runMerge(source);
  }

  @Override
  public void onNone() {
    owner.runMerge(source);
  }

  @Override
  public void consume(@NotNull Object value) {
    // Untyped entry point; the cast expects every value handed to it to be a TagBranchLayout.
    onResult((TagBranchLayout) value);
  }
}
