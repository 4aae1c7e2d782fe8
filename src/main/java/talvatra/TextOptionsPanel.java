/*
 * Keeps a status bar text field in step with the caret: the builder creates the field, and the
 * anonymous listener, once registered with a view, rewrites the field on every caret move.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The caret position field of a text view's status bar: shows the line and column of the caret,
 * both counted from 1, as the view reports the caret's moves.
 */
final class TextOptionsPanel {
    @NotNull
    private final TextImageTarget positionField;
    @NotNull
    private final ViewListener settings = new ViewListener() {
        @Override
        public void caretMoved(int line, int column) {
            // The view counts lines and columns from 0.
            positionField.setText((line + 1) + ":" + (column + 1));
        }
    };

    TextOptionsPanel(@NotNull StatusBarBuilder builder) {
        // The field starts empty and stays so until the first caret report.
        positionField = builder.createTextField("", "Line:Column");
    }

    /**
     * The listener to register with the text view.
     */
    @NotNull
    public ViewListener getSettings() {
        return settings;
    }
}
