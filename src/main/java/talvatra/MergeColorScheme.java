/*
 * Supplies the SWT colors a three-way merge view paints with: focus-line and absent-line
 * backgrounds, and line, marker and overview block colors for added, removed, modified and
 * conflicting changes.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;

/**
 * Colors of a three-way merge view: line backgrounds, the markers beside them and the block
 * colors of the overview.
 */
public interface MergeColorScheme {
    boolean isFocusLineHighlighted();

    Color getFocusLineColor();

    Color getAbsentLineColor();

    Color getInactiveAbsentLineColor();

    Color getAddedLineColor();

    Color getRemovedLineColor();

    Color getModifiedLineColor();

    Color getConflictLineColor();

    Color getAddedMarkerColor();

    Color getRemovedMarkerColor();

    Color getModifiedMarkerColor();

    Color getConflictMarkerColor();

    Color getInsertedBlockColor();

    Color getDeletedBlockColor();

    Color getModifiedBlockColor();

    Color getConflictBlockColor();
}
