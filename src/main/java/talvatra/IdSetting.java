/*
 * Menu item setting that names a custom id, labelled through NameResolver.getCustomName and saved
 * under the "id" key.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class IdSetting implements MenuItemDefinition {

  private String id;

  public IdSetting() {
  }

  public IdSetting(final String id) {
    this.id = id;
  }

  @Override
  public String getLabel(@NotNull final NameResolver context) {
    return context.getCustomName(this.id);
  }

  @Override
  public void addTo(@NotNull final MenuVisitor menuBuilder) {
    menuBuilder.addLabel(this.id);
  }

  @Override
  public String toString() {
    return "id " + this.id;
  }

  @Override
  public void accept(@NotNull final ConfigWriter writer) {
    writer.setString("id", this.id);
  }

  @Override
  public void accept(@NotNull final ConfigReader reader) {
    // The current id is passed as getString's default, which is null for an instance made by
    // IdSettingFactory.
    this.id = reader.getString("id", this.id);
  }
}
