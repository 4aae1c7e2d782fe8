/*
 * An Action2 whose run dismisses the given update-check dialog; its label comes from the caller.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Skips the update check and goes on starting the application.
 */
final class SkipAction extends Action2 {
  @NotNull
  private final UpdateCheckDialog dialog;

  SkipAction(@NotNull UpdateCheckDialog dialog, String text) {
    super(text);
    this.dialog = dialog;
  }

  @Override
  protected void runAction() {
    dialog.dismiss();
  }
}
