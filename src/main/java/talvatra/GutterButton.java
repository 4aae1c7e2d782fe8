/*
 * Canvas that paints per-line annotations for the visible line range and reports clicks on them.
 * setAnnotations fills one slot per line and sets the renderer, and setVisibleRange picks which
 * slots show. Painting and clicking share one geometry: the client height is split evenly among
 * the visible lines, so row r starts at y = r * rowHeight. A click's y is mapped back to a line
 * the same way, and the listeners then get that line's annotation.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The left gutter of an editor. It holds one annotation per line and paints those of the visible
 * lines, one row each, from the top of the column.
 */
public final class GutterButton extends Canvas {
    /**
     * One slot per line index, null where a line has no annotation; paint and select index it by
     * absolute line number.
     */
    private final List annotations = new ArrayList();
    private AnnotationRenderer renderer;
    private int firstVisible;
    /**
     * Starts below firstVisible, so until setVisibleRange is called the range has no rows and
     * nothing paints or selects.
     */
    private int lastVisible = -1;
    private final List selectionListeners = new ArrayList();

    public GutterButton(Composite parent) {
        super(parent, SWT.DOUBLE_BUFFERED);
        addPaintListener(event -> paint(event.gc));
        addListener(SWT.MouseDown, event -> {
            // Only the primary button selects.
            if (event.button == 1) {
                select(event.y);
            }
        });
    }

    /**
     * The listener is told of the annotation of a row the user clicks; rows without one tell
     * nothing.
     */
    public void addSelectionListener(@NotNull SelectionListener2 listener) {
        selectionListeners.add(listener);
    }

    /**
     * Replaces the annotations; lineCount is the number of lines they are for, and lines without
     * an annotation get none.
     */
    public void setAnnotations(int lineCount, Iterable lineAnnotations, AnnotationRenderer annotationRenderer) {
        annotations.clear();
        Iterator iterator = lineAnnotations.iterator();
        // A short iterable leaves the remaining lines null, and annotations beyond lineCount are
        // never read.
        for (int i = 0; i < lineCount; i++) {
            annotations.add(iterator.hasNext() ? iterator.next() : null);
        }
        // While the renderer is null, paint draws nothing.
        this.renderer = annotationRenderer;
        redraw();
    }

    /**
     * The lines first..last are visible; 0, 0 with no annotations shows nothing.
     */
    public void setVisibleRange(int first, int last) {
        // An unchanged range skips the redraw.
        if (first == firstVisible && last == lastVisible) {
            return;
        }
        firstVisible = first;
        lastVisible = last;
        redraw();
    }

    private void select(int y) {
        int rows = lastVisible - firstVisible + 1;
        if (annotations.isEmpty() || rows <= 0) {
            return;
        }
        // The max(1, ...) keeps the division defined when the area is shorter than the row count.
        // Example: height 100 over 7 rows gives rowHeight 14, so y 30 maps to line firstVisible +
        // 2.
        int rowHeight = Math.max(1, getClientArea().height / rows);
        int line = firstVisible + y / rowHeight;
        // Integer division leaves a strip below the last row; clicks there map past lastVisible
        // and are ignored, as are lines beyond the annotations.
        if (line < firstVisible || line > lastVisible || line >= annotations.size()) {
            return;
        }
        Object annotation = annotations.get(line);
        if (annotation == null) {
            return;
        }
        // Iterates a copy so a listener may add listeners while being notified.
        for (Iterator it = new ArrayList(selectionListeners).iterator(); it.hasNext();) {
            ((SelectionListener2) it.next()).onSelect(annotation);
        }
    }

    private void paint(GC gc) {
        if (renderer == null || annotations.isEmpty()) {
            return;
        }
        Rectangle area = getClientArea();
        int rows = lastVisible - firstVisible + 1;
        if (rows <= 0) {
            return;
        }
        int rowHeight = Math.max(1, area.height / rows);
        // Also stops at the end of the list, so a visible range longer than the annotations paints
        // only lines that exist.
        for (int line = firstVisible; line <= lastVisible && line < annotations.size(); line++) {
            Object annotation = annotations.get(line);
            if (annotation != null) {
                // Each row's rectangle is offset from the top by its position within the visible
                // range, not by its absolute line number.
                renderer.paint(gc, annotation, new Rectangle(0, (line - firstVisible) * rowHeight, area.width, rowHeight));
            }
        }
    }
}
