/*
 * Dialog factory that RevertActionPlugin.execute passes to session.runInt; it returns the shared
 * recursive-revert question from RevertJobFactory.createJob.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RevertJobProvider implements ResultFactory {
  final RevertActionPlugin action;

  RevertJobProvider(RevertActionPlugin revertActionPlugin) {
    this.action = revertActionPlugin;
  }

  @Override
  @NotNull
  public BaseDialog create(@NotNull DialogDisplayer displayer) {
    final BaseDialog dialog = RevertJobFactory.createJob(displayer);
    return dialog;
  }
}
