package talvatra;

/**
 * Supplies the repository settings on demand.
 */
public interface SettingsProvider {
  Repositories getSettings();
}
