package talvatra;

/**
 * Marks the selected change of a pane of a merge view.
 */
public interface Highlighter {
}
