package talvatra;

public interface SettingsStore {
}
