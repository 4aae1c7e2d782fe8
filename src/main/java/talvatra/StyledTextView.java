/*
 * Paints a marker strip beside a SyntaxTextEditor, filling the height of each visible line with
 * the color the editor's style returns for it. The constructor repaints on paint events, registers
 * a caret listener with the editor and a focus listener on its text widget. Each paint records the
 * caret line and reads the focused flag to choose the current color.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Marker column on the right of a diff pane: each visible line gets the marker color the pane's
 * callbacks give it, the caret line its "current" color while the text has the focus.
 */
class StyledTextView extends GutterIndicator {
    @NotNull
    final SyntaxTextEditor owner;
    /**
     * Caret line of the last paint; CaretRedrawListener repaints only when the caret leaves it.
     */
    int caretLine = -1;
    /**
     * Whether the text widget has the focus; the caret line is colored as current only while this
     * is true.
     */
    boolean focused;

    StyledTextView(@NotNull Composite parent, @NotNull SyntaxTextEditor owner) {
        super(parent, SWT.DOUBLE_BUFFERED);
        this.owner = owner;
        addPaintListener(event -> paint(event.gc));
        owner.addLineDecorator(new CaretRedrawListener(this));
        FocusStateListener focusListener = new FocusStateListener(this);
        owner.getTextWidget().addListener(SWT.FocusIn, focusListener);
        owner.getTextWidget().addListener(SWT.FocusOut, focusListener);
    }

    @Override
    protected int computeWidth() {
        return owner.getBarWidth();
    }

    private void paint(GC gc) {
        if (owner.isDisposed()) {
            return;
        }
        // Stored before drawing so later caret moves can be compared with the line this paint
        // used.
        caretLine = owner.getCaretLine();
        int width = getClientArea().width;
        // Clamped to the last real line, so an empty text gives -1 and the loop draws nothing.
        int last = Math.min(owner.getLastVisibleLine(), owner.getLineCount() - 1);
        for (int line = owner.getFirstVisibleLine(); line <= last; line++) {
            Color color = owner.getStyle().getRightMarkerColor(line, owner, focused && line == caretLine);
            // A null color leaves that line's strip unpainted.
            if (color == null) {
                continue;
            }
            gc.setBackground(color);
            gc.fillRectangle(0, owner.getLinePixel(line), width, owner.getLineHeightAt(line, true));
        }
    }
}
