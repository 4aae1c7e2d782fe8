/*
 * Opens the speed search from keys typed into the control. A paste with the primary modifier alone
 * opens it with the trimmed clipboard text. A printable character typed with no modifier, or with
 * Shift alone, opens it with that character.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SpeedSearchKeyListener implements Listener {
	final Control control;
	final SpeedSearch owner;

	SpeedSearchKeyListener(SpeedSearch speedSearch, Control control) {
		owner = speedSearch;
		this.control = control;
	}

	@Override
	public void handleEvent(Event event) {
		// Keys already consumed by another listener are ignored.
		if (!event.doit) {
			return;
		}
		// stateMask must equal MOD1 exactly, so the same key with Shift added does not paste. The
		// key is consumed even when the clipboard holds no text.
		if (event.stateMask == SWT.MOD1 && event.keyCode == 118) {
			// Ctrl+V / Cmd+V
			Clipboard clipboard = new Clipboard(control.getDisplay());
			TextTransfer textTransfer = TextTransfer.getInstance();
			TransferData[] types = clipboard.getAvailableTypes();
			for (TransferData type : types) {
				if (textTransfer.isSupportedType(type)) {
					Object raw = clipboard.getContents(textTransfer);
					if (raw instanceof String) {
						owner.openPopup(((String) raw).trim());
					}
					break;
				}
			}
			event.doit = false;
			return;
		} else if (event.stateMask != SWT.SHIFT) {
			// only Shift alone may be held while typing
			if ((event.stateMask & SWT.MODIFIER_MASK) != 0) {
				return;
			}
		}
		char character = event.character;
		// Letters and digits of any script pass, as does ASCII from 33 to 126; space, control
		// characters and other characters are ignored, so '-' opens the popup and ' ' does not.
		if (!Character.isLetterOrDigit(character) && (character <= ' ' || character >= 127)) {
			return;
		}
		event.doit = false;
		owner.openPopup(String.valueOf(character));
	}
}
