/*
 * Result filter that runs the base filtering only when the view's root is present and has depth 1;
 * otherwise the view is left unfiltered.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class TransactionFilter extends ResultFilterBase {

  @Override
  public void apply(@NotNull TreeViewBase view) {
    ObjectNode2 root = (ObjectNode2)view.getRoot();
    if (root != null && root.getDepth() == 1) // only applies to first-level nodes
      super.apply(view);
  }
}
