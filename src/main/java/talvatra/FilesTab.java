/*
 * The files pane of the compare window. Its header places the RepositoryModel's table next to a
 * new toolbar and stores that toolbar in the dialog's toolBar field, where
 * ComparePanel.createToolBarItems fills it. Its content builds a sortable RevisionTable of changed
 * files, with the status icon, state, change-flag and revision columns plus the selection column,
 * and hands the table to the model. The dialog's treeController, lifecycle and selection must
 * exist before either method runs.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.FramedPanel;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.WidgetFactory;

class FilesTab extends MultiComponentPanel
{
    final CompareDialog owner;

    FilesTab(final CompareDialog owner,
             final String id,
             final String text,
             final FocusManager focusManager)
    {
        super(id, text, focusManager);
        this.owner = owner;
    }

    @Override
    protected Control createHeader(@NotNull final Composite parent)
    {
        final Composite container = WidgetFactory.createCompositeWithOutline(parent);
        // The model's table is created inside the header container and is driven by the dialog's
        // lifecycle state.
        final Control table = owner.treeController.createTable(owner.lifecycle, true, container);

        // CompareDialog.initShell passes this field to ComparePanel.createToolBarItems, so the
        // header must be built before initShell runs.
        owner.toolBar = WidgetFactory.createToolBar(container);

        final FormBuilder builder = FormBuilder.create(container);
        builder.addRow();
        builder.addGap();
        // The grid is one column with two rows and a gap between them; the toolbar is placed at
        // index 2, past the gap.
        builder.addRow();
        builder.addColumn();
        builder.place(table, 0, 0, 1, 1, false, true, false, true);
        builder.place(owner.toolBar, 0, 2, 1, 1, false, true, false, true);

        if (container != null)
        {
            return container;
        }
        else
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
    }

    @Override
    protected Control createContent(@NotNull final Composite parent)
    {
        final FramedPanel context = FramedPanel.createForTable(parent);

        final RevisionTable table = new RevisionTable(true, context.getContent());
        table.setSortable(true);
        table.addColumn(new CompareImageProvider(), true);
        table.addColumn(new ComparisonStateColumn(), true);
        table.addColumn(new ChangeFlagComparator(), true);
        table.addColumn(new RevisionItemComparator(), true);
        // The last column comes from the same ChangeSelection whose model the RepositoryModel was
        // created with in CompareDialog.
        table.addColumn(owner.selection.getColumn(), true);
        table.setPreferredSize(new Point(300, 150));
        // Sorts first by the "Name" column and then by the ComparisonStateColumn, both with the
        // flag set to false.
        table.setColumnState(
                new TableSortOrder[]
                        {
                                new TableSortOrder(
                                        "Name", false),
                                new TableSortOrder(
                                        ComparisonStateColumn.COLUMN_NAME, false)
                        });
        // The table is handed to the model only after its columns and sort order are set.
        owner.treeController.setRevisionTable(table);

        final Composite panel = context.getPanel();

        if (panel != null)
        {
            return panel;
        }
        else
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
    }

    @Override
    protected Set getFocusControls()
    {
        // Only the files table control takes part in this tab's focus handling.
        return Collections.singleton(owner.treeController.getTableControl());
    }

    @Override
    public boolean hasCloseButton()
    {
        return false;
    }
}
