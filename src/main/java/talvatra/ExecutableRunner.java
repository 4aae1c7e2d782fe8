/*
 * On the event thread, opens ExecutableDialog with the queried value, which may be null. It hands
 * this runner and the dialog to the ExecutablePropertyAction given to show, so that action can
 * reach the query held here.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ExecutableRunner implements EdtRunnable {

  final Boolean value;
  final ExecutableQuery query;

  ExecutableRunner(ExecutableQuery query, Boolean value) {
    this.query = query;
    this.value = value;
  }

  @Override
  public void runInEdt(@NotNull DialogDisplayer options) {
    if (options == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    final ExecutableDialog dlg = new ExecutableDialog(value, options);
    dlg.show(new ExecutablePropertyAction(this, dlg));
  }
}
