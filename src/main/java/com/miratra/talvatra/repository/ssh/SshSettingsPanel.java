/*
 * A settings page that lists SSH server entries in a table with two columns, server with port and
 * login name, below a "Use system SSH" checkbox. updateEnablement disables the table while the box
 * is ticked. The entries live in one observable list that FormModel binds to the table; setEntries
 * replaces the list's contents and getEntries returns a copy. A delete action on the Delete key is
 * bound to the table, its popup menu and a button. createContent must run before setEntries or
 * isUseSystemSsh, which use the checkbox and table.
 */
package com.miratra.talvatra.repository.ssh;

import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.WidgetFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import talvatra.Action2;
import talvatra.ButtonFactory;
import talvatra.CheckBoxField;
import talvatra.TableSortOrder;
import talvatra.CredentialsStrings;
import talvatra.FormBuilder;
import talvatra.FormModel;
import talvatra.MnemonicBuilder;
import talvatra.ObservableList;
import talvatra.RevisionTable;
import talvatra.SelectionGuardFilter;
import talvatra.TableSelectionModel;

/**
 *
 * User interface for SSH settings.
 *
 */
public final class SshSettingsPanel {

	/**
	 * The table model reads this list, so it is refilled in place and never reassigned, which
	 * keeps the binding alive.
	 */
	final ObservableList entries = new ObservableList();

	private CheckBoxField useSystemSshCheck;
	RevisionTable proxyTable;

	public void createContent(final @NotNull Composite parent) {
		Composite composite = WidgetFactory.createCompositeWithOutline(parent);

		useSystemSshCheck = new CheckBoxField("Use system SSH", composite);
		useSystemSshCheck.addListener(new EditorWatcher(this));

		proxyTable = new RevisionTable(true, composite);
		proxyTable.addColumn(new LocationLabelProvider());
		proxyTable.addColumn(new UserNameLabelProvider());
		proxyTable.setPreferredSize(new Point(400, 240));
		// The initial sort order names the server column.
		proxyTable.setColumnState(new TableSortOrder[] {new TableSortOrder(SshUiTexts.serverLabel(), false)});
		proxyTable.setRowFilter(new PatternFilter(this, false));

		FormModel model = new FormModel(proxyTable);
		model.setItems(entries);
		TableSelectionModel selectionState = TableSelectionModel.forSource(model);

		// The delete action is built from the table's selection state.
		Action2 action = createTable(selectionState);

		proxyTable.setPopupMenuHandler(new ActionBinding(this, action));

		MnemonicBuilder mnemonics = MnemonicBuilder.create();
		Button button = createButton(action, mnemonics, composite);
		// Applied after the button is registered, so that the button receives its mnemonic.
		mnemonics.apply();

		FormBuilder formBuilder = FormBuilder.forComposite(composite);
		formBuilder.gap();
		formBuilder.fill();
		formBuilder.gap();
		formBuilder.spaceBelow();
		formBuilder.gap();

		formBuilder.add(useSystemSshCheck.getEditorControl(), formBuilder.nextRow(), 0, 1, 5);
		formBuilder.endRow();

		formBuilder.add(proxyTable.getControl(), formBuilder.currentRow(), 0, 1, 5);
		formBuilder.endRow();

		formBuilder.add(button, formBuilder.nextRow(), 0);
	}

	public List getEntries() {
		// Returns a fresh copy, so a caller's changes never reach the table.
		return new ArrayList(entries);
	}

	public boolean isUseSystemSsh() {
		return useSystemSshCheck.isSelected();
	}

	public void setEntries(final Collection proxyServerEntries, boolean useSystemSsh) {
		// Cleared and refilled in place so that the model bound in createContent sees the new
		// rows; table enablement is then synced with the checkbox.
		entries.clear();
		entries.addAll(proxyServerEntries);

		useSystemSshCheck.setSelected(useSystemSsh);

		updateEnablement();
	}

	final void updateEnablement() {
		// The table is enabled only when system SSH is not selected.
		proxyTable.setEnabled(!useSystemSshCheck.isSelected());
	}

	private Action2 createTable(final TableSelectionModel state) {
		SelectionGuardFilter model = new ItemRemover(this, state);
		model.setLabel(CredentialsStrings.getDeleteLabel());
		// 127 is the Delete key
		model.setKeyStroke(KeyStroke.of(0, 127));
		model.initialize();
		return model;
	}

	private Button createButton(final Action2 action, final MnemonicBuilder mnemonics, final Composite composite) {
		// Binds the action to the table before making its button.
		proxyTable.bindAction(action);

		Button button = ButtonFactory.create(action, composite);
		mnemonics.addButton(button);
		return button;
	}

}
