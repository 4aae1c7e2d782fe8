package talvatra;

/**
 * Told when the user edits an input field of a dialog, so that the dialog can validate its input
 * again.
 */
public interface InputListener extends EditorListener {
}
