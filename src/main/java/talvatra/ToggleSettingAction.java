/*
 * Binds a checkable action to a shared boolean property in both directions. A property listener
 * updates the check mark when the property changes, and performing the action writes the check
 * state back and then reinitializes the panel.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A checkable merge option bound to a compare setting (e.g. ignore whitespace): the check state
 * follows the setting, and toggling sets it and refreshes the merge panel.
 */
public final class ToggleSettingAction extends Action2 {
  @NotNull
  private final AreaPanel panel;
  @NotNull
  private final BooleanProperty property;

  public ToggleSettingAction(@NotNull AreaPanel panel, @NotNull BooleanProperty property) {
    super();
    this.panel = panel;
    this.property = property;

    setCheckable(true);
    // The check state is copied before the listener exists, so the action matches the property
    // from the start and not only after its first change.
    setSelected(property.getValue());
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
    // The panel is reinitialized only after the property already holds the new value.
    panel.reinitialize();
  }
}
