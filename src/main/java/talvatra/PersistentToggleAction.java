/*
 * Checkable action whose state is stored in a BooleanStore under the given key and mirrored into
 * the settings' wrap mode.
 */
package talvatra;

public final class PersistentToggleAction extends Action2 {

  private final SettingsState settings;
  private final BooleanStore store;
  private final String key;

  public PersistentToggleAction(SettingsState settings, BooleanStore store, String key) {
    super();
    if (settings == null)
      throw new IllegalArgumentException(
          String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (store == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    if (key == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    this.settings = settings;
    this.store = store;
    this.key = key;

    setCheckable(true);

    // A key missing from the store defaults to checked; the settings are synced at construction so
    // wrap mode matches the control from the start.
    boolean checked = store.getBoolean(this.key, true);
    setSelected(checked);
    settings.setWrapMode(checked);
  }

  @Override
  protected void performAction() {
    // Saves the current selection before applying it, so the stored value matches the wrap mode
    // just set.
    boolean toggled = isSelected();
    store.putBoolean(key, toggled);
    settings.setWrapMode(toggled);
  }
}
