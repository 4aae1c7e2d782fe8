/*
 * Redraws the view when the caret reaches a line other than its recorded caretLine; a move within
 * that line skips the redraw.
 */
package talvatra;

class CaretRedrawListener implements CaretListener {
    final StyledTextView editor;

    CaretRedrawListener(StyledTextView editor) {
        this.editor = editor;
    }

    @Override
    public void caretMoved(int i0, int i1) {
        if (this.editor.caretLine != i0) {
            this.editor.redraw();
        }
    }
}
