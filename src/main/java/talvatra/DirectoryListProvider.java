/*
 * Shows an editable list of directories as a one-column path table with a panel of buttons next to
 * it. createControl must run before the other methods: it creates the table, the form model with
 * an empty item list, and the panel that getItems, setItems, setEnabled and visitButtons depend
 * on. Loading an item opens a directory chooser and sends the result to the consumer. Applying an
 * item is not supported, and createControl removes the panel's edit action.
 */
package talvatra;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.WidgetFactory;

public class DirectoryListProvider
implements ListMovePanelListener {
    private final DialogDisplayer context;
    private FormModel model;
    private ListMovePanel pathPanel;

    public DirectoryListProvider(DialogDisplayer dialogDisplayer) {
        if (dialogDisplayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.context = dialogDisplayer;
    }

    @Override
    public ObservableList getItems() {
        return this.model.getItems();
    }

    /**
     * The panel and file arguments are not used; the chooser always opens with null as its first
     * argument and sends its result straight to the consumer.
     */
    public void chooseDirectory(ActionPanel actionPanel, File file, ValueCallback consumer) {
        DirectoryChooser.chooseDirectory(null, "Select the directory path to add.", this.context, consumer);
    }

    /**
     * This is reached only through applyItem, which the activate action calls. createControl
     * clears that action, so the panel never offers a path to this method.
     */
    public void applyDirectory(File file, ActionPanel actionPanel, Runnable runnable) {
        throw new UnsupportedOperationException();
    }

    /**
     * A read-only view over the live list, so it reflects later changes to the list.
     */
    public Collection getItemsView() {
        return Collections.unmodifiableCollection(this.getItems());
    }

    public void setItems(Collection collection) {
        this.getItems().clear();
        this.getItems().addAll(collection);
    }

    public void setEnabled(boolean enabled) {
        this.pathPanel.getForm().setEnabled(enabled);
    }

    public Control createControl(Composite composite) {
        if (composite == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Composite panel = WidgetFactory.createCompositeWithOutline(composite);
        RevisionTable revisionTable = new RevisionTable(true, panel);
        String string = "Path";
        revisionTable.addColumn(new DirectoryPathFormatter(this, "Path"));
        // The table's preferred size is 400 by 120.
        revisionTable.setPreferredSize(new Point(400, 120));
        Control control = revisionTable.build();
        // The column sort state is set after build() has created the control.
        revisionTable.setColumnState(new TableSortOrder[]{new TableSortOrder("Path", false)});
        this.model = new FormModel(revisionTable);
        this.model.setItems(new ObservableList());
        this.pathPanel = new ListMovePanel(this.model, this);
        // Editing an entry is not supported, so the panel gets no edit action
        this.pathPanel.setActivateAction(null);
        // No extra buttons are passed, so only the panel's own actions appear.
        Control buttons = this.pathPanel.buildPanel(Collections.emptyList(), panel);
        // The table goes in column 0 and the button panel in column 2 of the shared parent.
        ActionPanel.pairControls(control, buttons);
        return panel;
    }

    public void visitButtons(MnemonicBuilder mnemonicBuilder) {
        this.pathPanel.visitButtons(mnemonicBuilder);
    }

    @Override
    public void applyItem(Object object, ActionPanel actionPanel, Runnable runnable) {
        this.applyDirectory((File) object, actionPanel, runnable);
    }

    @Override
    public void loadItem(ActionPanel actionPanel, Object object, ValueCallback consumer) {
        this.chooseDirectory(actionPanel, (File) object, consumer);
    }
}
