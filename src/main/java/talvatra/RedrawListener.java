package talvatra;

/**
 * Told when the state of an editor that affects its painting has changed.
 */
public interface RedrawListener {
    /**
     * changed is true when the text or its layout changed, not only the decoration.
     */
    void stateChanged(StyleInfo editor, boolean changed);
}
