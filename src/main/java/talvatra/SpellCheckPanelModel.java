/*
 * The table, its FormModel and the ListMovePanel share one ObservableList. The panel edits that
 * list through getItems, loadItem and applyItem, while load and getEntries move data in and out of
 * it. Both table columns cast each item to SpellCheckSettingsEntry, so only such entries may be
 * listed.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The list of spell check dictionaries, each a name and a dictionary file, with buttons to add,
 * edit and remove entries. Entries are added and edited in a DictionaryPage. createControl must run
 * before the other methods.
 */
final class SpellCheckPanelModel implements ListMovePanelListener {
    private final DialogDisplayer displayer;
    /**
     * Created in createControl and null before it runs, as are model and buttons.
     */
    private RevisionTable table;
    private FormModel model;
    private ListMovePanel buttons;

    SpellCheckPanelModel(@NotNull DialogDisplayer displayer) {
        this.displayer = displayer;
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        final Composite content = WidgetFactory.createCompositeWithOutline(parent);
        table = new RevisionTable(true, content);
        table.addColumn(new NameColumn(SpellCheckMessages.getNameLabel()));
        table.addColumn(new FileColumn(SpellCheckMessages.getDictionaryFileLabel()));
        table.createControl();
        // The FormModel is built on the table, and the button panel then works on that model.
        model = new FormModel(table);
        buttons = new ListMovePanel(model, this);
        final Control buttonPanel = buttons.buildPanel(Collections.emptyList(), content);
        final FormBuilder layout = FormBuilder.create(content);
        // Three columns: the table fills the first, the second is a gap, and the buttons sit in
        // the third. Both share the one fill row, so the table grows with the panel.
        layout.addFillColumn();
        layout.addGapColumn();
        layout.addColumn();
        final int row = layout.addFillRow();
        layout.add(table.getControl(), row, 0);
        layout.add(buttonPanel, row, 2);
        return content;
    }

    public void prepare(@NotNull MnemonicBuilder mnemonics) {
        // Lets the panel's buttons claim mnemonics; buttons is only set once createControl has
        // run.
        buttons.visitButtons(mnemonics);
    }

    /**
     * Shows the entries, a copy of the given list.
     */
    public void load(@NotNull List entries) {
        // Replaces whatever list the model held before.
        model.setItems(new ObservableList(entries));
    }

    /**
     * The entries as currently listed.
     */
    @NotNull
    public List getEntries() {
        // A new ArrayList, so the caller's changes to it do not reach the table.
        return new ArrayList(model.getItems());
    }

    @Override
    public ObservableList getItems() {
        // The live list, unlike getEntries; the dictionary pages receive it to compare names with
        // the other entries.
        return model.getItems();
    }

    /**
     * Adds a dictionary entered in a new DictionaryPage; its name must differ from those listed.
     */
    @Override
    public void loadItem(ActionPanel panel, Object item, ValueCallback consumer) {
        // consumer is handed to the page together with the current items.
        new DictionaryPage("Add Dictionary", DialogMessages.getAddTitle(), displayer).start(getItems(), consumer);
    }

    /**
     * Edits the entry in a DictionaryPage; its name is checked against the other entries.
     */
    @Override
    public void applyItem(Object item, ActionPanel panel, Runnable callback) {
        // callback is passed on to the page along with the edited item and the current list.
        new DictionaryPage("Edit Dictionary", DialogMessages.getEditTitle(), displayer).startWithItems(item, getItems(), callback);
    }

    private static final class NameColumn extends AbstractTextColumn {
        NameColumn(String name) {
            super(name);
        }

        @Override
        public String getText(@NotNull Object item) {
            // Cast without a check, so an item of another type throws ClassCastException.
            return ((SpellCheckSettingsEntry) item).getName2();
        }
    }

    private static final class FileColumn extends AbstractTextColumn {
        FileColumn(String name) {
            super(name);
        }

        @Override
        public String getText(@NotNull Object item) {
            final File file = ((SpellCheckSettingsEntry) item).getFile();
            // An entry without a file shows an empty cell instead of failing.
            return file != null ? file.getPath() : "";
        }
    }
}
