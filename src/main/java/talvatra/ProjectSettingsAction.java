package talvatra;

public class ProjectSettingsAction {
}
