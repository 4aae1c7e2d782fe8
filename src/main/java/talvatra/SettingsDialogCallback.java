/*
 * Runs when the settings dialog is confirmed: forces a manual refresh of the frame, then reloads
 * it.
 */
package talvatra;

class SettingsDialogCallback extends OkCancelHandler {

  final SettingsDialogAction owner;

  SettingsDialogCallback(SettingsDialogAction action) {
    owner = action;
  }

  @Override
  protected void onAffirm() {
    owner.frame.refresh(RefreshType.MANUAL, true);
    owner.frame.reload();
  }

}
