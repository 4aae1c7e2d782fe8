/*
 * Keeps a checkable action and a BooleanProperty in step in both directions. The constructor
 * copies the property's value into the check state and subscribes to later changes. performAction
 * writes the check state back into the property, then calls settings.reset().
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A checkable compare option bound to a property of the compare settings (e.g. ignore
 * whitespace): the check state follows the property, and toggling sets it and refreshes the
 * compare so that it is shown with the new option.
 */
public final class PropertyToggleAction extends Action2 {
  @NotNull
  private final SettingsState settings;
  @NotNull
  private final BooleanProperty property;

  public PropertyToggleAction(@NotNull SettingsState settings, @NotNull BooleanProperty property) {
    super();
    this.settings = settings;
    this.property = property;

    setCheckable(true);
    setSelected(property.getValue());
    // Changes made elsewhere, e.g. by another view of the same settings, move the check along.
    property.addListener(new BooleanPropertyListener() {
      @Override
      public void onValueChanged(BooleanProperty changed) {
        setSelected(changed.getValue());
      }
    });
  }

  @Override
  protected void performAction() {
    // By now the framework has toggled the selection, so this reads the new value.
    property.setValue(isSelected());
    // reset is called after setValue so that it runs while the property already holds the new
    // value.
    settings.reset();
  }
}
