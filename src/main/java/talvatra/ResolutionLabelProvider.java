/*
 * Combo field listing the dialog's transitions, each labelled by its name; the dialog creates it
 * only when more than one transition exists.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class ResolutionLabelProvider extends GroupField {
  final ResolveIssueDialog dialog;

  ResolutionLabelProvider(ResolveIssueDialog dialog, String labelText, Composite parent) {
    super(labelText, parent);
    this.dialog = dialog;
  }

  @NotNull
  protected String getTransitionName(@NotNull Transition transition) {
    String res = transition.getName();
    return res;
  }

  @Override
  @NotNull
  protected String toLabel(@NotNull Object entry) {
    // Entries must be Transition objects.
    String res = this.getTransitionName((Transition) entry);
    return res;
  }
}
