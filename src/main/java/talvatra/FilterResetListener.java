/*
 * On reset, notifies the panel's change listeners first and then requests a scheduler run.
 */
package talvatra;

class FilterResetListener implements ResetHandler {
  final BasePanel owner;

  FilterResetListener(BasePanel owner) {
    this.owner = owner;
  }

  @Override
  public void onReset() {
    owner.fireChanged();
    owner.scheduler.request();
  }
}
