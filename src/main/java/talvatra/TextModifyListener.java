/*
 * Forwards every modify event of a text widget to its field's fireChange, so each edit raises a
 * change notification.
 */
package talvatra;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextModifyListener implements ModifyListener {
	final TextFieldBase field;

	TextModifyListener(TextFieldBase field) {
		this.field = field;
	}

	public void modifyText(ModifyEvent e) {
		field.fireChange();
	}
}
