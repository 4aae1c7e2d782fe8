/*
 * Selection-dependent action that takes the side chosen by value in SettingsState, and applies
 * only where SettingsState allows it; the view argument is ignored.
 */
package talvatra;

public class SettingToggleTask
    extends SelectionDependentAction {

  private final SettingsState owner;
  private final boolean value;

  public SettingToggleTask(SettingsState owner, boolean value) {
    super(owner);

    this.owner = owner;
    this.value = value;
  }

  @Override
  protected boolean isApplicable(TextView tableView) {
    return owner.canTakeSide(value);
  }

  @Override
  protected void applyTo(TextView tableView) {
    owner.takeSide(value);
  }
}
