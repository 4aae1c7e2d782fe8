/*
 * Maps confirmation preferences onto the general store of UiSettings by prefixing each key. For
 * example, key "exit" is read and written as "confirmation.exit", so it is saved with the other
 * general settings. Null keys are rejected in both directions.
 */
package talvatra;

class ConfirmationSettingsAdapter implements BooleanPreferences {
  final UiSettings settings;

  ConfirmationSettingsAdapter(UiSettings settings) {
    this.settings = settings;
  }

  @Override
  public boolean getBoolean(String key, boolean defaultValue) {
    if (key == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return this.settings.generalSettings.getBoolean("confirmation." + key, defaultValue);
  }

  @Override
  public void setBoolean(String key, boolean value) {
    if (key == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.settings.generalSettings.putBoolean("confirmation." + key, value);
  }
}
