package talvatra;

/**
 * Exposes a FilterModel that holds export and filter settings.
 */
public interface HasExportSettings {
    FilterModel getExportSettings();
}
