package talvatra;

/**
 * A workspace window as the source of the project it shows.
 */
public interface WorkspaceSource extends ProjectHolder {
}
