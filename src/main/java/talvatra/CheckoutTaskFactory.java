/*
 * Builds the CheckoutDialog for CheckoutAction. It wires in the action's project type provider,
 * the selected file, and the session's completion handler, result sink and progress handle.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class CheckoutTaskFactory implements ResultFactory {
  final File file;
  final CommandSession2 context;
  final CheckoutAction action;

  CheckoutTaskFactory(CheckoutAction action, File file, CommandSession2 context) {
    this.action = action;
    this.file = file;
    this.context = context;
  }

  public CheckoutDialog createTask(DialogDisplayer displayer) {
    if (displayer == null) {
      // A null displayer fails at once with an IllegalArgumentException that names argument 0.
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The parent context is null and the externals flag is false, so pageInfo later receives a
    // null parent context.
    CheckoutDialog dialog = new CheckoutDialog(null, false, action.handler.getProjectTypeProvider(), file,
            context.getCompletionHandler(), context.getResultSink(), context.getProgressHandle(), displayer);
    if (dialog == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return dialog;
  }

  @Override
  public BaseDialog create(@NotNull final DialogDisplayer displayer) {
    // create returns the same dialog that createTask built, typed as BaseDialog for ResultFactory
    // callers.
    CheckoutDialog dialog = createTask(displayer);
    if (dialog == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return dialog;
  }
}
