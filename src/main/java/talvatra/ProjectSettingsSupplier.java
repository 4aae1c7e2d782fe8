/*
 * Single-method source of an AppSettings2 object holding project settings.
 */
package talvatra;

public interface ProjectSettingsSupplier {
    AppSettings2 supplyProjectSettings();
}
