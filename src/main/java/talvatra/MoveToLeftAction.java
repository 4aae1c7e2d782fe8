/*
 * Remove action over the right table's selection. It removes the given items from the right list
 * and passes them to addToLeft, which leaves out convertible items.
 */
package talvatra;

import java.util.Collection;

import com.miratra.app.gui.KeyStroke;

class MoveToLeftAction extends SelectableListModel {
	final DualTableChooser owner;

	MoveToLeftAction(DualTableChooser owner, String text, KeyStroke accelerator, TableSelectionModel selection) {
		super(text, accelerator, selection);
		this.owner = owner;
	}

	@Override
	protected void setItems(Collection items) {
		this.owner.rightModel.getItems().removeAll(items);
		this.owner.addToLeft(items);
	}
}
