package talvatra;

/**
 * The shortcut-change listener shared by the merge windows.
 */
public final class ToolbarDefaults extends ActionStateListener {
}
