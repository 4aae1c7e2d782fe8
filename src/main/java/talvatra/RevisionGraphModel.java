package talvatra;

/**
 * The shortcut-change listener shared by the revision graph windows.
 */
public final class RevisionGraphModel extends ActionStateListener {
}
