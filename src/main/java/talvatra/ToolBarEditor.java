/*
 * Drives the toolbar customization page: a dual-table chooser listing available entries and the
 * toolbar's current entries, plus a "Show text below icon" checkbox. populate fills both lists
 * from the key bindings and a ToolBarStructure, and fillStructure writes the current list and the
 * checkbox back into a structure. buildUi must run before either, because it creates the checkbox
 * they both use. Action entries come from addItem, and separators from createSeparator; the
 * available list always ends with one fixed and one stretching separator.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class ToolBarEditor
{
    private final KeyBindings model;
    private final DualTableChooser listEditor;
    /**
     * Null until buildUi creates it.
     */
    private CheckBoxField textBelowIconCheckBox;

    public ToolBarEditor(final KeyBindings tempMenu) {
        this.model = tempMenu;
        if (tempMenu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The list model keeps this editor and calls back into it to build separator actions and
        // separator copies.
        this.listEditor = new ToolBarListModel(this, true);
    }

    public String getName() {
        return "Toolbar";
    }

    public void buildUi(final Composite composite) {
        final Composite composite2 = WidgetFactory.createCompositeWithOutline(composite);
        final Control control = this.listEditor.createControl(null, composite2);
        this.textBelowIconCheckBox = new CheckBoxField("Show text below icon", composite2);
        final MnemonicBuilder builder = MnemonicBuilder.create();
        this.listEditor.addButtons(builder);
        this.textBelowIconCheckBox.setValue(builder);
        // The same builder is given to the list buttons and to the checkbox before apply runs, so
        // apply sees all of them together.
        builder.apply();
        // Three rows (growing, gap, plain) and one growing column; the list control goes at (0, 0)
        // and the checkbox at (2, 0).
        final FormBuilder m = FormBuilder.create(composite2);
        m.addGrowingRow();
        m.addGapRow();
        m.addRow();
        m.addGrowingColumn();
        m.add(control, 0, 0);
        m.add(this.textBelowIconCheckBox, 2, 0);
    }

    public void populate(final ToolBarStructure menu, final Set<ActionId> filteredItems) {
        if (menu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final List<ToolBarEntry> list = new ArrayList<ToolBarEntry>();

        // The available list starts with each action findActions returns, passed through the same
        // filter as the current items.
        for (final ActionId itemId : (Set<ActionId>)this.model.findActions(false, true)) {
            this.collectItem(itemId, filteredItems, list);
        }

        // One separator of each kind is offered after the actions.
        list.add(this.createSeparator(false));
        list.add(this.createSeparator(true));

        final ArrayList<ToolBarEntry> list2 = new ArrayList<ToolBarEntry>();

        // The current list follows the structure's own item order.
        menu.visit(new ItemCollector(this, list2, filteredItems));

        // Current items are passed first, available items second.
        this.listEditor.setItems(list2, list);

        this.textBelowIconCheckBox.setSelected(menu.isTextBelowIcon());
    }

    public void fillStructure(final ToolBarStructure menu) {
        if (menu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Clears first, so the structure ends up holding exactly the chooser's right-hand items in
        // their order.
        menu.clear();

        for (ToolBarEntry entry : (List<ToolBarEntry>)this.listEditor.getRightItems()) {
            if (entry.isSeparator()) {
                // The stretching flag matters only here; action entries built by addItem always
                // carry false.
                menu.addSeparator(entry.stretching);
            } else {
                menu.addButton(entry.itemId);
            }
        }

        menu.setTextBelowIcon(this.textBelowIconCheckBox.isSelected());
    }

    final void collectItem(final ActionId itemId, final Set<ActionId> filteredItems, final List<ToolBarEntry> itemList) {
        if (itemId == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (itemList == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // A null filter keeps every action, while a non-null set keeps only its members; with
        // filter {A}, action B is skipped.
        if (filteredItems != null && !filteredItems.contains(itemId)) {
            return;
        }
        this.addItem(itemId, itemList);
    }

    /**
     * Called by ToolBarListModel.registerActions once for each separator kind; the action acts on
     * the right-hand table's selection and model.
     */
    SelectionGuardFilter createAddAction(final String name, final boolean addStretching) {
        final TableSelectionModel state = this.listEditor.getRightSelection();
        final FormModel editorList = this.listEditor.getRightModel();
        final SelectionGuardFilter action = new AddSeparatorAction(this, state, addStretching, editorList);
        action.setText(name);
        action.update();
        if (action == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return action;
    }

    ToolBarEntry createSeparator(final boolean stretching) {
        // A null itemId is what marks the entry as a separator, and its label is null; only the
        // description differs by kind.
        final ToolBarEntry toolBarEntry = new ToolBarEntry((ActionId)null, (Image)null, (String)null, stretching ? "A separator with variable width." : "A separator with fixed width.", stretching);
        if (toolBarEntry == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return toolBarEntry;
    }

    private void addItem(final ActionId itemId, final List<ToolBarEntry> itemList) {
        // Actions without a group are left out, and the group string becomes the entry's label.
        final String group = this.model.getGroup(itemId);
        if (group == null) {
            return;
        }
        // The tooltip goes through Log2.requireNonNull and becomes the entry's description.
        itemList.add(new ToolBarEntry(itemId, this.model.getIcon(itemId), group, (String)Log2.requireNonNull((Object)this.model.getTooltip(itemId)), false));
    }
}
