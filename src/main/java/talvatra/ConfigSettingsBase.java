package talvatra;

public abstract class ConfigSettingsBase {
}
