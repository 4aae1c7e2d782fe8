/*
 * The single source of a new project's starting settings; ProjectDefaults implements it by
 * returning a clone.
 */
package talvatra;

/**
 * Supplies the settings a new project starts with.
 */
public interface ProjectSettingsProvider {
    AppSettings2 getSettingsOrDefault();
}
