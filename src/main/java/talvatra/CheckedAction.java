/*
 * Action that is enabled only when its base rule and the panel's enabled flag both allow it;
 * running it activates the panel's setting.
 */
package talvatra;

class CheckedAction extends Action2 {
  final BasePanel owner;

  CheckedAction(BasePanel owner) {
    this.owner = owner;
  }

  @Override
  protected boolean computeEnabled() {
    return super.computeEnabled() && owner.enabled;
  }

  @Override
  protected void execute() {
    owner.setting.activate();
  }
}
