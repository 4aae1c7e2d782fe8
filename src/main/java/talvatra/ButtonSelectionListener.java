/*
 * Forwards each selection of the button to its CheckBoxField owner through fireChange, so the
 * field's change listeners hear about clicks.
 */
package talvatra;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ButtonSelectionListener extends SelectionAdapter {

	final CheckBoxField owner;

	ButtonSelectionListener(final CheckBoxField owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent selectionEvent) {
		this.owner.fireChange();
	}
}
