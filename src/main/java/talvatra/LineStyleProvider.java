package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * Colors and line numbers of the lines of an annotated text, each line given by its binding.
 */
public interface LineStyleProvider {
    Color getBackground(@NotNull Object binding);

    Color getForeground(@NotNull Object binding);

    /**
     * One-based line number for display.
     */
    int getDisplayLine(Object binding);

    /**
     * Zero-based line number in the document.
     */
    int getLineNumber(Object binding);
}
