/*
 * Add action over the left table's selection. It converts the given items, moves them into the
 * right list and selects them there.
 */
package talvatra;

import java.util.Collection;

import com.miratra.app.gui.KeyStroke;

class MoveToRightAction extends SelectableListModel {
	/** <code>true</code>, if added items are inserted at the selected index of the right table. */
	final boolean insertAfterSelection;
	final DualTableChooser owner;

	MoveToRightAction(DualTableChooser owner, String text, KeyStroke accelerator, TableSelectionModel selection, boolean insertAfterSelection) {
		super(text, accelerator, selection);
		this.owner = owner;
		this.insertAfterSelection = insertAfterSelection;
	}

	@Override
	protected void setItems(Collection items) {
		Collection convValues = this.owner.convertAll(items);
		this.owner.leftModel.getItems().removeAll(convValues);
		ObservableList rightList = this.owner.rightModel.getItems();

		// Inserts at the selected row's index, so before that row: right [x, y, z] with y selected
		// and [a] added gives [x, a, y, z]. A negative index, or reordering switched off, appends
		// instead.
		int insertIndex = this.insertAfterSelection ? this.owner.rightSelection.getSelectedIndex() : -1;
		if (insertIndex >= 0) {
			rightList.addAll(insertIndex, convValues);
		} else {
			rightList.addAll(convValues);
		}
		this.owner.rightTable.selectItems(convValues);
	}
}
