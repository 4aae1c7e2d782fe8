package talvatra;

public class WorkspaceManager {
}
