/*
 * Receiver for painting state: colour, style, and the selection and highlight flags, as set by a
 * colour provider's paint.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public interface PaintTarget {
    void setColor(@NotNull Color color);
    void setStyle(int style);
    void setSelected(boolean selected);
    void setHighlighted(boolean highlighted);

}
