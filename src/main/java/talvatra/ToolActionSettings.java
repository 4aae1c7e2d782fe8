package talvatra;

/**
 * The shortcut-change listener shared by the annotate windows.
 */
public final class ToolActionSettings extends ActionStateListener {
}
