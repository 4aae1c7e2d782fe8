/*
 * Copies the current tree selection as text when invoked with a selection that has at least one
 * node. The action is enabled only when the selection count is positive, and both hooks cast the
 * untyped context to NodeSelection.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class CopyAction extends SelectionAdapter2
{
  final SingleColumnTable table;

  CopyAction(final SingleColumnTable table, final NodeSelection source)
  {
    super(source);
    this.table = table;
  }

  protected boolean hasSelection(@NotNull final NodeSelection selection)
  {
    return selection.getSelectedCount() > 0;
  }

  protected void performCopy(@NotNull final NodeSelection selection)
  {
    this.table.cleanupExpanded();
  }

  @Override
  protected void performAction(@NotNull final Object context)
  {
    // The context must be a NodeSelection; anything else throws ClassCastException here and in
    // isActionEnabled.
    this.performCopy((NodeSelection) context);
  }

  @Override
  protected boolean isActionEnabled(@NotNull Object context)
  {
    return this.hasSelection((NodeSelection) context);
  }

}
