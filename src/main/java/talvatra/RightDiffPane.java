/*
 * Right text pane whose widget is built by the owning AreaPanel's createRightPane.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class RightDiffPane extends TextPane {

  private static final PendingArgument<MergeViewLayout> PENDING = new PendingArgument<>();

  final MergeViewLayout layout;

  RightDiffPane(final MergeViewLayout _layout, final Composite parent, final EditorCallbacks callbacks, final TextEditOptions editOptions, final Factory colorFactory, final Toolkit _toolkit) {
    // PENDING holds the layout while the superclass constructor runs and is cleared right after,
    // because the layout field is only assigned once super returns.
    super(PENDING.set(_layout, parent), callbacks, editOptions, colorFactory, _toolkit);
    PENDING.clear();
    layout = _layout;
  }

  @Override
  protected Control createControl(@NotNull final Composite comp) {
    // Reads through PENDING because a call made from the superclass constructor would still see
    // the layout field as null.
    return PENDING.get(layout).owner.createRightPane(comp);
  }
}
