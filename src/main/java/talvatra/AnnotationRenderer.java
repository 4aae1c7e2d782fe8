/*
 * Single-method callback that draws one gutter annotation object with an SWT graphics context
 * inside the rectangle it is given.
 */
package talvatra;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints one annotation of the left gutter into the bounds of its line.
 */
public interface AnnotationRenderer {
    void paint(GC gc, Object annotation, Rectangle bounds);
}
