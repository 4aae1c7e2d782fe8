package talvatra;

public interface SettingsContext {
}
