/*
 * Shows a one-line match count under the filtered revision table. showResult writes text only when
 * the layout source is active and the table panel holds a value: it counts the table's rows, then
 * appends the secondary count and the tree builder's notice. The label is created in the parent
 * given to the constructor, and that parent is laid out again after each change.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Status line below a filtered table: while a filter pattern is set, tells how many rows match
 * and what the tree builder reported.
 */
public final class SearchPanel {
    private final RevisionTable table;
    private final TablePanel tablePanel;
    private final LayoutSource layoutSource;
    private final Label label;

    public SearchPanel(@NotNull RevisionTable table, @NotNull TablePanel tablePanel, @NotNull LayoutSource layoutSource, @NotNull Composite parent) {
        this.table = table;
        this.tablePanel = tablePanel;
        this.layoutSource = layoutSource;
        this.label = WidgetFactory.createLabel(parent);
    }

    @NotNull
    public Control getControl() {
        return label;
    }

    /**
     * @param secondaryCount number of items that were searched besides the primary ones
     */
    public void showResult(TreeBuildResult result, int secondaryCount) {
        if (label.isDisposed()) {
            return;
        }

        // The label is cleared whenever no filter is in effect, for example when the layout source
        // is inactive or the panel's value is null.
        String text = "";
        if (layoutSource.isActive() && tablePanel.getValue() != null) {
            int rows = table.getRows().size();
            // One row gives "1 match"; 0 or 3 rows give "0 matches" or "3 matches".
            text = rows + (rows == 1 ? " match" : " matches");
            if (secondaryCount > 0) {
                text += " (" + secondaryCount + " items of sub directories searched)";
            }
            if (result != null && result.getNotice() != null) {
                text += "; " + result.getNotice();
            }
        }
        label.setText(text);
        // layout(true) flushes the cached sizes, so the parent sizes the label to the length of
        // its new text.
        label.getParent().layout(true);
    }
}
