/*
 * Menu item setting that refers to a registered action by ActionId, resolves its label through a
 * NameResolver and saves the id under the "action" key.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ActionRefSetting implements MenuItemDefinition {

  private ActionId actionId;

  /**
   * Leaves actionId null; accept(ConfigReader) has to load it before the id is used, as for
   * instances made by ActionRefSettingFactory.
   */
  public ActionRefSetting() {
  }

  public ActionRefSetting(@NotNull final ActionId actionId) {
    this.actionId = actionId;
  }

  @Override
  public String getLabel(@NotNull final NameResolver context) {
    return context.getName(this.actionId);
  }

  @Override
  public void addTo(@NotNull final MenuVisitor menuBuilder) {
    menuBuilder.addAction(this.actionId);
  }

  @NotNull
  public ActionId getActionId() {
    return this.actionId;
  }

  @Override
  public String toString() {
    return "action " + this.actionId.toString();
  }

  @Override
  public void accept(@NotNull final ConfigWriter writer) {
    this.actionId.save("action", writer);
  }

  @Override
  public void accept(@NotNull final ConfigReader reader) throws MissingValueException {
    this.actionId = ActionId.load("action", reader);
  }
}
