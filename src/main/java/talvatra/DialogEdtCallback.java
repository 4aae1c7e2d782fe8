/*
 * Completion callback for CheckoutDialog.exportTo: on the event thread it saves the new project's
 * settings through the settings store.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class DialogEdtCallback implements EdtRunnable {
  final SettingsStore exporter;
  final Project workingCopy;
  final CheckoutDialog dialog;

  DialogEdtCallback(final CheckoutDialog dialog, final SettingsStore exporter, final Project workingCopy) {
    this.dialog = dialog;
    this.exporter = exporter;
    this.workingCopy = workingCopy;
  }

  @Override
  public void runInEdt(@NotNull final DialogDisplayer displayer) {
    // Reads resultListener at run time, not at construction; a null value skips the save.
    if (dialog.resultListener != null) {
      exporter.save(workingCopy, dialog.resultListener);
    }
  }
}
