/*
 * Builds an SWT editor for menu accelerators: a table of AcceleratorEntry rows, a shortcut field
 * and Assign, Clear and Reset buttons. applyMappings fills the table by visiting the MenuBuilder,
 * the user edits key strokes in place on the entries, and collectMappings hands the resulting
 * id-to-key-stroke map to a KeyBindingManager. createControl must run before the other instance
 * methods, because it creates the table and field they read. A conflict is another row that
 * already owns the typed key stroke; it is reported through the abstract setMessage and, on
 * assignment, settled through a confirmation dialog.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.WidgetFactory;

public abstract class AcceleratorPanel {
    private final MenuBuilder store;
    private final NameResolver menuItems;

    final Map assignments;

    private final DialogDisplayer registry;

    /**
     * Both are package-private so the action classes can reach them, and both stay null until
     * createControl runs.
     */
    RevisionTable table;
    ShortcutInput keyField;

    /**
     * Always returns a DefaultMessageAcceleratorPanel; a null registry is rejected by the
     * constructor rather than here.
     */
    public static AcceleratorPanel create(MenuBuilder store, KeyBindings menuItems, DialogDisplayer registry) {
        if (store == null) {
            throw new IllegalArgumentException("store must not be null");
        }
        if (menuItems == null) {
            throw new IllegalArgumentException("menuItems must not be null");
        }

        return new DefaultMessageAcceleratorPanel(store, menuItems, registry);
    }

    public static String getAssignTitle() {
        return "Assign";
    }

    protected AcceleratorPanel(MenuBuilder store, KeyBindings menuItems, DialogDisplayer registry) {
        if (store == null) {
            throw new IllegalArgumentException("store must not be null");
        }
        if (menuItems == null) {
            throw new IllegalArgumentException("menuItems must not be null");
        }
        if (registry == null) {
            throw new IllegalArgumentException("registry must not be null");
        }

        this.store = store;
        this.menuItems = menuItems;
        this.registry = registry;
        this.assignments = menuItems.getKeyStrokes();
    }

    public String getCategoryTitle() {
        return "Accelerators";
    }

    public Control createControl(Composite parent) {
        final Composite panel = WidgetFactory.createCompositeWithOutline(parent);

        table = new RevisionTable(true, panel);
        table.setHeaderVisible(true);
        table.setColumnsResizable(false);
        table.addColumn(new MenuItemLabelProvider(this, "Menu Item"));
        table.addColumn(new NameValueColumn(this, "Accelerator"));
        table.addColumn(new ChangedValueColumn(this, "Default"));
        table.setVisibleSize(12, 400);
        final Control tableControl = table.createControl();

        keyField = new ShortcutInput("Accelerator", panel);

        table.addRowSelectionListener(new AcceleratorSelectionListener(this));
        table.bindActionWithKey(new FocusKeyFieldAction(this), KeyStroke.create(0, SWT.F2));
        table.setRowFilter(new AcceleratorNameFilter(this, false));

        // One ShortcutSelectionState over the table and the key field is shared by the three
        // actions and by the DeferredAction change listener.
        final ShortcutSelectionState binding = new ShortcutSelectionState(table, keyField);

        final Action2 assignAction = createAssignButton(binding);
        final Action2 clearAction = createClearButton(binding);
        final Action2 resetAction = createResetButton(binding);
        binding.addChangeListener(new DeferredAction(this, binding));

        // Initialises the field from the current selection, so it starts cleared and disabled
        // unless exactly one row is selected.
        updateCurrentKeyStroke();

        final Button assignButton = ButtonFactory.createButton(assignAction, panel);
        final Button clearButton = ButtonFactory.createButton(clearAction, panel);
        final Button resetButton = ButtonFactory.createButton(resetAction, panel);

        final MnemonicBuilder mnemonics = MnemonicBuilder.create();
        mnemonics.addButton(clearButton);
        mnemonics.addButton(resetButton);
        mnemonics.apply();

        // The nextRow, nextColumn and spacing calls set up the grid before placement. The table
        // goes at 0,0 with extent 1 by 9, while the field and the three buttons all take 2 as
        // their first coordinate, at 0, 4, 6 and 8.
        final FormBuilder form = FormBuilder.create(panel);
        form.nextRow();
        form.setIndent();
        form.setSpacing();
        form.nextColumn();
        form.nextRow();
        form.nextColumn();
        form.nextRow();
        form.nextColumn();
        form.nextRow();
        form.fillHorizontal();
        form.fillVertical();
        form.grabExcess();
        form.place(tableControl, 0, 0, 1, 9);
        form.place(keyField, 2, 0);
        form.place(assignButton, 2, 4);
        form.place(clearButton, 2, 6);
        form.place(resetButton, 2, 8);

        return panel;
    }

    /**
     * Builds a fresh map from every table row, keyed by action id, and passes it to
     * manager.applyBindings. A row with no accelerator adds a null value rather than being left
     * out, and if two rows shared an id, the later row would win.
     */
    public void collectMappings(KeyBindingManager manager) {
        if (manager == null) {
            throw new IllegalArgumentException("c must not be null");
        }

        final Map result = new HashMap();

        for (Iterator iterator = table.getRows().iterator(); iterator.hasNext();) {
            final AcceleratorEntry accelerator = (AcceleratorEntry) iterator.next();
            result.put(accelerator.getId(), accelerator.getKeyStroke());
        }

        manager.applyBindings(result);
    }

    /**
     * AcceleratorEntryCollector walks the MenuBuilder with the name resolver and the manager,
     * appending entries to a new list. That list then replaces all of the table's rows.
     */
    public void applyMappings(KeyBindingManager manager) {
        if (manager == null) {
            throw new IllegalArgumentException("c must not be null");
        }

        List result = new ArrayList();

        store.visit(new AcceleratorEntryCollector(this, menuItems, result, manager));

        table.setRows(result);
    }

    /**
     * An empty field clears the message. Otherwise the message names a row, other than a selected
     * entry, that already holds the typed key stroke, and it is cleared when no such row exists.
     */
    void refreshConflicts(ShortcutSelectionState binding) {
        final KeyStroke keyStroke = keyField.getShortcut();
        if (keyStroke == null) {
            setMessage(null);
            return;
        }

        final List conflicts = findConflicts(binding.getSelectedItems(), keyStroke);
        setMessage(conflicts.isEmpty() ? null : buildConflictMessage(conflicts));
    }

    /**
     * Needs a non-empty list, since it reads element 0. Only the first conflict is named: for
     * [Open, Save] the text is "This accelerator is already used for Open and other menu items."
     */
    private String buildConflictMessage(List conflicts) {
        final StringBuilder builder = new StringBuilder();
        builder.append("This accelerator is already used for ");
        builder.append(((AcceleratorEntry) conflicts.get(0)).getName());
        if (conflicts.size() > 1) {
            builder.append(" and other menu items");
        }
        builder.append(".");

        return builder.toString();
    }

    /**
     * For each selected entry, adds the first other row in table order that holds keyStroke, so
     * there is at most one element per selected entry. The same row appears twice when two
     * selected entries both find it, and one selected entry can count as a conflict of another.
     */
    private List findConflicts(Set selected, KeyStroke keyStroke) {
        final List result = new ArrayList();
        for (Iterator iterator = selected.iterator(); iterator.hasNext();) {
            AcceleratorEntry entry = (AcceleratorEntry) iterator.next();
            AcceleratorEntry conflict = findOtherOwner(keyStroke, entry, table.getRows());
            if (conflict != null) {
                result.add(conflict);
            }
        }

        return result;
    }

    /**
     * With one selected row the field is enabled and shows that row's key stroke, null if it has
     * none. With zero or several rows it is cleared and disabled.
     */
    final void updateCurrentKeyStroke() {
        final List selected = table.getSelectedRows();
        if (selected.size() == 1) {
            keyField.setShortcut(commonKeyStroke(selected));
            keyField.setEnabled(true);
        } else {
            keyField.setShortcut((KeyStroke) null);
            keyField.setEnabled(false);
        }
    }

    private Action2 createAssignButton(ShortcutSelectionState binding) {
        SelectionGuardFilter action = new AssignAction(this, binding);

        action.setText(getAssignTitle());
        action.refresh();

        return action;
    }

    private Action2 createClearButton(ShortcutSelectionState binding) {
        SelectionGuardFilter action = new ClearAction(this, binding);

        action.setText("Clear");
        action.refresh();

        return action;
    }

    private Action2 createResetButton(ShortcutSelectionState binding) {
        SelectionGuardFilter action = new ResetAcceleratorsAction(this, binding);

        action.setText("Reset");
        action.refresh();

        return action;
    }

    /**
     * Runs when the Assign action executes, and the field must hold a key stroke. Without
     * conflicts the stroke is applied at once. Otherwise a dialog opens, and ClearOthersAction
     * applies the stroke on either answer, first clearing the conflicts when the user accepts.
     */
    void assignKeyStrokes(Set selected) {
        if (selected == null) {
            throw new IllegalArgumentException("selected must not be null");
        }

        final KeyStroke keyStroke = Log2.requireNonNull(keyField.getShortcut());

        // Gathers every entry whose row must be redrawn. It is shared with ClearOthersAction, so
        // cleared conflicts are refreshed together with the selection.
        final Set pending = new HashSet();
        List conflicts = findConflicts(selected, keyStroke);
        if (conflicts.isEmpty()) {
            applyKeyStroke(keyStroke, selected, pending);
        } else {
            final String message = buildConflictMessage(conflicts);
            new ConfirmationDialog(getCategoryTitle(), "Other menu items have this accelerator assigned. Should their accelerator be cleared?", message,
              "Clear Others", "Keep Others", true, false, registry).show(new ClearOthersAction(this, conflicts, pending, keyStroke, selected));
        }
    }

    /**
     * Shared by the direct path in assignKeyStrokes and by both ClearOthersAction callbacks.
     * pending is passed in rather than created here because it may already hold the cleared
     * conflicts.
     */
    void applyKeyStroke(KeyStroke keyStroke, Set selected, Set pending) {
        for (Iterator iterator = selected.iterator(); iterator.hasNext();) {
            final AcceleratorEntry entry = (AcceleratorEntry) iterator.next();
            entry.setKeyStroke(keyStroke);
            pending.add(entry);
        }

        table.refreshRows(pending, selected);
    }

    /**
     * The entry itself is skipped by identity rather than equality. keyStroke must be non-null
     * because equals is called on it, so rows with a null key stroke never match. Returns null
     * when no other row holds the stroke.
     */
    private AcceleratorEntry findOtherOwner(KeyStroke keyStroke, AcceleratorEntry exception, Iterable items) {
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            final AcceleratorEntry entry = (AcceleratorEntry) iterator.next();
            if (entry != exception && keyStroke.equals(entry.getKeyStroke())) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Returns the key stroke shared by all entries, compared with Objects.equals so null matches
     * null. It returns null when they differ or the list is empty. Example: [Ctrl+S, Ctrl+S] gives
     * Ctrl+S, and [Ctrl+S, null] gives null.
     */
    private KeyStroke commonKeyStroke(List selected) {
        KeyStroke result = null;

        int i = 0;
        for (Iterator iterator = selected.iterator(); iterator.hasNext();) {
            final AcceleratorEntry entry = (AcceleratorEntry) iterator.next();
            if (i == 0) {
                result = entry.getKeyStroke();
                i = 1;
            } else if (!Objects.equals(entry.getKeyStroke(), result)) {
                return null;
            }
        }

        return result;
    }

    /**
     * Receives null to clear the message, which is what refreshConflicts passes when there is
     * nothing to report.
     */
    protected abstract void setMessage(String message);
}
