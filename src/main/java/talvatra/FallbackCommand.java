/*
 * A default action that, when performed, delegates to one SmartOpenAction. That action is built in
 * the constructor from all the services passed in, so every perform reuses the same instance.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * What Return does in the project window's file table when no action is bound to the key: the
 * smart open of the single selected entry.
 */
final class FallbackCommand extends DefaultAction {
  @NotNull
  private final SmartOpenAction open;

  FallbackCommand(@NotNull ProjectWorkspace workspace, @NotNull PropertySettingsHost settings, @NotNull ChooserContext chooser,
                  @NotNull ConflictSolverServices solvers, @NotNull Expirable license, @NotNull ActionContext context,
                  @NotNull MessageEditorFactory editors) {
    this.open = new SmartOpenAction(workspace, settings, chooser, solvers, license, context, editors);
  }

  @Override
  protected void onPerform() {
    open.performAction();
  }
}
