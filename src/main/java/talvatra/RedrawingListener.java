/*
 * Keeps the editor's right bar in step with the editor. Style state changes and line changes only
 * mark the bar for redraw; onEditor also forces the pending paint at once with update and then
 * updates the gutter container.
 */
package talvatra;

class RedrawingListener implements EditorListener, LineListener, RedrawListener {
    final SyntaxTextEditor editor;

    RedrawingListener(SyntaxTextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onEditor(SyntaxTextEditor editor) {
        if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.editor.getRightBar().redraw();
        this.editor.getRightBar().update();
        this.editor.updateContainer();
    }

    @Override
    public void stateChanged(StyleInfo styleInfo, boolean z) {
        this.editor.getRightBar().redraw();
    }

    @Override
    public void linesChanged(LineChange lineChange) {
        this.editor.getRightBar().redraw();
    }
}
