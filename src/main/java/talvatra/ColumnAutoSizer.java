/*
 * Refits the editor's right-hand gutter bar on each editor event. It asks the bar to recompute its
 * size and lays the editor out again only when that size changed, so plain scrolling causes no
 * relayout.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the gutter column of an editor as wide as its visible lines need: after every scroll the
 * column's width is computed again and the editor is laid out anew when it changed.
 */
final class ColumnAutoSizer implements EditorListener {
    private final SyntaxTextEditor editor;

    private ColumnAutoSizer(@NotNull SyntaxTextEditor editor) {
        this.editor = editor;
    }

    /**
     * The sizer for the editor, to be added as its scroll listener.
     */
    @NotNull
    static ColumnAutoSizer create(@NotNull SyntaxTextEditor editor) {
        return new ColumnAutoSizer(editor);
    }

    /**
     * The sizer for a pane, to be given to the pane's addListener.
     */
    @NotNull
    static ColumnAutoSizer attach(@NotNull SyntaxTextEditor pane) {
        // Does the same as create: both give a new sizer bound to the editor.
        return create(pane);
    }

    @Override
    public void onEditor(SyntaxTextEditor scrolled) {
        GutterIndicator column = editor.getRightBar();
        // A missing or disposed bar leaves nothing to size.
        if (column == null || column.isDisposed()) {
            return;
        }
        column.updateSize();
        if (column.sizeChanged()) {
            editor.updateContainer();
        }
    }
}
