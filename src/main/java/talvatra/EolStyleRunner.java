/*
 * On the event thread, opens EolStyleDialog preselected with the queried style. The
 * EolStyleApplyCommand given to show reaches the targets and the context through the query kept
 * here.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class EolStyleRunner implements EdtRunnable {

  final EolStyle style;
  final EolStyleQuery query;

  EolStyleRunner(EolStyleQuery query, EolStyle style) {
    this.query = query;
    this.style = style;
  }

  @Override
  public void runInEdt(@NotNull DialogDisplayer options) {
    if (options == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    final EolStyleDialog dlg = new EolStyleDialog(style, options);
    dlg.show(new EolStyleApplyCommand(this, dlg));
  }
}
