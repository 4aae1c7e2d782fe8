package talvatra;

public abstract class ProjectSwitchTaskBase {
}
