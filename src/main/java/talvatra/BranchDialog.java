/*
 * Builds the cache management dialog: a sortable two-column table of branch entries with a Delete
 * button and a Rebuild button below it. Both actions share one TableSelectionModel over the table,
 * so they read the same selection. They also share one DisposableEdtDispatcher tied to this
 * dialog. The optional selectedEntry is selected only after the dialog opens, because the table
 * exists only once createContent has run.
 */
package talvatra;

import java.util.List;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class BranchDialog extends DialogWithButtons {

    private final List entries;
    /**
     * Optional entry to preselect; may be null.
     */
    private final BranchEntry selectedEntry;
    private final Callbacks callbacks;
    private final RepositoryLogCache logCache;
    private final RepositoryContext2 repositoryContext;
    /**
     * Created in createContent and null until then, which is why preselection waits for onOpened.
     */
    private RevisionTable table;

    public BranchDialog(
            @NotNull List entries,
            BranchEntry selectedEntry,
            @NotNull Callbacks callbacks,
            RepositoryLogCache logCache,
            RepositoryContext2 repositoryContext,
            @NotNull DialogDisplayer displayer
    ) {
        super(67696, displayer);
        this.entries = entries;
        this.selectedEntry = selectedEntry;
        this.callbacks = callbacks;
        this.logCache = logCache;
        this.repositoryContext = repositoryContext;
        setTitle(CacheMessages.getManageCachesTitle());
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        final Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        this.table = new RevisionTable(true, composite);
        this.table.addColumn(new LogCacheLabelProvider());
        this.table.addColumn(new LogCacheModeLabelProvider());
        this.table.setPreferredSize(new Point(350, 200));
        // Initial sort state keyed by the label column's title.
        this.table.setColumnState(new TableSortOrder[]{new TableSortOrder(LogCacheLabelProvider.title, false)});
        this.table.setRows(entries);

        // One dispatcher bound to this dialog is shared by both actions.
        final DisposableEdtDispatcher repositoryDispatcher = new DisposableEdtDispatcher(this);
        final TableSelectionModel revisionTableState = TableSelectionModel.forModel(this.table);
        final BranchSelectionDialog removeAction = new BranchSelectionDialog(revisionTableState, this.table, callbacks, logCache, repositoryDispatcher, getDisplayer());
        final LogCacheRebuildAction rebuildAction = new LogCacheRebuildAction(revisionTableState, callbacks, logCache, repositoryContext, repositoryDispatcher, getDisplayer());

        final Button removeButton = ButtonFactory.createButton(removeAction, composite);
        final Button rebuildButton = ButtonFactory.createButton(rebuildAction, composite);

        // Both buttons are registered before apply(), so their mnemonics are assigned together as
        // a pair.
        final MnemonicBuilder mnemonics = MnemonicBuilder.create();
        mnemonics.addButton(removeButton);
        mnemonics.addButton(rebuildButton);
        mnemonics.apply();

        // Three columns (preferred, gap, button). The table spans the fill row that takes extra
        // height, and the buttons sit in row 2 at columns 0 and 2, on either side of the gap
        // column.
        final FormBuilder builder = FormBuilder.create(composite);
        builder.addPreferredColumn();
        builder.addGapColumn();
        builder.addButtonColumn();
        builder.addGap();
        builder.addFillRow();
        builder.addGap();
        builder.addPreferredRow();
        builder.addSpanning(this.table.getControl(), 0, 0, 4, 1);
        builder.add(removeButton, 0, 2);
        builder.add(rebuildButton, 2, 2);

        return composite;
    }

    @Override
    protected void onOpened() {
        super.onOpened();
        if (selectedEntry != null) {
            this.table.selectObject(selectedEntry);
        }
    }

}
