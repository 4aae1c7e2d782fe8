/*
 * Extends the text view colors with a foreground and background pair for inserted, deleted,
 * modified and conflicted lines, each returned as an SWT Color.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;

/**
 * Colors of the editors of a merge or annotate view, with the foreground and background of each
 * kind of changed line.
 */
public interface Palette extends TextViewColors {
    Color insertedForeground();

    Color insertedBackground();

    Color deletedForeground();

    Color deletedBackground();

    Color modifiedForeground();

    Color modifiedBackground();

    Color conflictedForeground();

    Color conflictedBackground();
}
