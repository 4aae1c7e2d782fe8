package talvatra;

public interface ProjectSettingsProvider {
}
