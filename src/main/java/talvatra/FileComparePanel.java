/*
 * Builds the settings page that lists file comparators in an ordered table with list buttons and a
 * hint about search order. createControl creates the table view, its FormModel and the
 * ListMoveControl, so it must run before getItems, loadSettings or selectItem, which use those
 * fields. The panel is the ListMoveControl's listener: it hands out the item list and routes
 * insert and edit requests to the add and edit dialogs.
 */
package talvatra;

import java.util.Collections;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.GuiToolkit;
import com.miratra.app.gui.HintFactory;
import com.miratra.app.gui.WidgetFactory;

public final class FileComparePanel implements ListMoveListener {
    private final DialogDisplayer owner;
    private final int padding;
    private FormModel table;
    private ListMoveControl tableController;
    private RevisionTable tableView;

    public FileComparePanel(DialogDisplayer owner, int padding) {
        if (owner == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.owner = owner;
        this.padding = padding;
    }

    @Override
    public ObservableList getItems() {
        return this.table.getItems();
    }

    public void addComparator(ActionPanel actionPanel, FileCompareSettings settings, ValueCallback fileConsumer) {
        new FileCompareEditorPage("Add external diff tool", DialogMessages.getAddTitle(), this.owner).fetchWithDefault(settings, fileConsumer);
    }

    public void editComparator(FileCompareSettings settings, ActionPanel panel, Runnable afterApply) {
        new FileCompareEditorPage("Edit external diff tool", DialogMessages.getEditTitle(), this.owner).setValueThen(settings, afterApply);
    }

    public void loadSettings(FileCompareSettings2 settings) {
        ObservableList comparators = settings.getComparators();
        this.table.setItems(comparators);
        // Selects the first row only when there is one, so an empty list leaves nothing selected.
        if (comparators.size() > 0) {
            this.tableView.selectFirst();
        }
    }

    public Control createControl(Composite parent) {
        Composite panel = WidgetFactory.createCompositeWithOutline(parent);
        this.tableView = createTable(panel);
        this.tableView.setScrollPosition(new Point(180, 120));
        Control control = this.tableView.getControl();
        // FormModel wraps the view, and ListMoveControl is given this panel as its listener, so
        // the controller can reach getItems, applyItem and loadItem.
        this.table = new FormModel(this.tableView);
        this.tableController = new ListMoveControl(this.table, this);
        this.tableController.initInsertAction();
        // No extra buttons are passed, so the button panel holds only what the controller sets up,
        // including the insert action enabled above.
        Control buttons = this.tableController.buildPanel(Collections.emptyList(), panel);
        FormBuilder builder = FormBuilder.create(panel);
        builder.reset();
        builder.marginsOff();
        builder.expandHorizontal();
        builder.expandVertical();
        builder.setFillColumns();
        builder.finishLayout();
        Control hint = HintFactory.createHintLabel(FileCompareTexts.getDiffToolOrderHint(), GuiToolkit.getHandler().getDisplay(), this.padding, panel);
        builder.place(hint, 0, 0, 1, 3);
        builder.place(control, 2, 0);
        builder.place(buttons, 2, 2);
        return panel;
    }

    public void selectItem(MnemonicBuilder selectionFixer) {
        this.tableController.visitButtons(selectionFixer);
    }

    public void saveSettings(FileCompareSettings2 settings) {
    }

    private RevisionTable createTable(Composite parent) {
        RevisionTable table = new RevisionTable(false, parent);
        // Column order is pattern, comparator, arguments; each column keeps a reference back to
        // this panel.
        table.addColumn(new PatternColumn(this, FileCompareTexts.getFilePatternLabel()));
        table.addColumn(new ComparatorColumn(this, Messages.getCommandLabel()));
        table.addColumn(new ArgumentsColumn(this, Messages.getArgumentsLabel()));
        return table;
    }

    @Override
    public void applyItem(Object item, ActionPanel panel, Runnable afterApply) {
        editComparator((FileCompareSettings) item, panel, afterApply);
    }

    @Override
    public void loadItem(ActionPanel actionPanel, Object item, ValueCallback fileConsumer) {
        addComparator(actionPanel, (FileCompareSettings) item, fileConsumer);
    }
}
