/*
 * Builds a vertical column of action buttons beside a table-backed list form, and wires some of
 * those actions to the table itself. The constructor creates three default actions over a
 * selection model derived from the form model. The setters replace an action and detach the old
 * one, and initInsertAction adds one optional action, called at most once. All of these choices
 * must be made before buildPanel, which lays the actions out in a fixed order and then registers
 * the activate and remove actions on the table. Each button created is added to the shared entries
 * list, which visitButtons walks afterwards.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.WidgetFactory;

public abstract class ActionPanel {
    /**
     * ButtonRow appends every button it creates to this list, so visitButtons finds nothing until
     * buildPanel has run.
     */
    private final List entries;
    private final FormModel model;
    private final TableSelectionModel selection;
    private final ItemProvider host;
    private OwnedComponent createAction;
    private OwnedComponent insertAction;
    private OwnedComponent activateAction;
    private OwnedComponent removeAction;

    /**
     * Both controls must have the same non-null parent, which is asserted below. The parent's
     * layout is then reset to a grid with the first control at row 0, column 0 and the second at
     * row 0, column 2.
     */
    public static void pairControls(Control control, Control otherControl) {
        if (control == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (otherControl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        Composite parent = control.getParent();
        Composite otherParent = otherControl.getParent();
        Log2.requireNonNull(parent);
        Log2.requireNonNull(otherParent);
        Log2.assertTrue(parent == otherParent);
        FormBuilder formBuilder = FormBuilder.forComposite(otherParent);
        formBuilder.beginLayout();
        formBuilder.useGrid();
        formBuilder.reset();
        formBuilder.endRow();
        formBuilder.place(control, 0, 0);
        formBuilder.place(otherControl, 0, 2);
    }

    protected ActionPanel(FormModel formModel, ItemProvider itemProvider) {
        if (formModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (itemProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.entries = new ArrayList();
        this.model = formModel;
        this.host = itemProvider;
        // The selection model is created before the actions because each action's constructor
        // takes it.
        this.selection = TableSelectionModel.forSource(formModel);
        this.createAction = new InsertItemCommand(this.selection, this);
        this.activateAction = new ActivateAction(this.selection, this);
        this.removeAction = new RemoveRowsAction(this.selection, this);
    }

    public final ItemProvider getHost() {
        return this.host;
    }

    public final TableSelectionModel getSelection() {
        TableSelectionModel selectionState = this.selection;
        if (selectionState == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return selectionState;
    }

    public RevisionTable getForm() {
        RevisionTable revisionTable = this.model.getTable();
        if (revisionTable == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return revisionTable;
    }

    /**
     * Passing null removes the button altogether, because buildPanel skips null actions. Replacing
     * an action only changes the layout if it happens before buildPanel.
     */
    public void setCreateAction(OwnedComponent ownedComponent) {
        if (this.createAction != null) {
            this.createAction.detach();
        }
        this.createAction = ownedComponent;
    }

    /**
     * Calling this a second time fails the assertion, so the insert action can be set only once
     * and never replaced.
     */
    public void initInsertAction() {
        Log2.assertTrue(this.insertAction == null);
        this.insertAction = new RemoveItemCommand(this.selection, this);
    }

    public void setActivateAction(OwnedComponent ownedComponent) {
        if (this.activateAction != null) {
            this.activateAction.detach();
        }
        this.activateAction = ownedComponent;
    }

    public void setRemoveAction(OwnedComponent ownedComponent) {
        if (this.removeAction != null) {
            this.removeAction.detach();
        }
        this.removeAction = ownedComponent;
    }

    /**
     * Button order is create, insert, activate, then a gap and remove, then a gap and the caller's
     * extras. A null entry in the list becomes a gap, so the list [a, null, b] yields a, a gap,
     * then b.
     */
    public Control buildPanel(List list, Composite composite) {
        if (composite == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        Composite panel = WidgetFactory.createCompositeWithOutline(composite);
        ButtonRow buttonRow = new ButtonRow(this.entries, panel, null);
        if (this.createAction != null) {
            buttonRow.addEntry(this.createAction);
        }
        if (this.insertAction != null) {
            buttonRow.addEntry(this.insertAction);
        }
        if (this.activateAction != null) {
            buttonRow.addEntry(this.activateAction);
        }
        if (this.removeAction != null) {
            buttonRow.addGap();
            buttonRow.addEntry(this.removeAction);
        }
        // ButtonRow ignores a pending gap before the very first button. If none of the four
        // actions is set, the first extra is therefore placed without space above it.
        buttonRow.addGap();
        for (Action2 action : (List<Action2>) list) {
            if (action == null) {
                buttonRow.addGap();
                continue;
            }
            buttonRow.addEntry(action);
        }
        // Table registration happens only after the buttons exist, and only for actions that are
        // still set; an action cleared through its setter is never bound to the table.
        if (this.activateAction != null) {
            this.model.getTable().addActivateAction(this.activateAction);
        }
        if (this.removeAction != null) {
            this.model.getTable().bindAction(this.removeAction);
        }
        return panel;
    }

    public void visitButtons(MnemonicBuilder mnemonicBuilder) {
        for (Button button : (List<Button>) this.entries) {
            mnemonicBuilder.addButton(button);
        }
    }
}
