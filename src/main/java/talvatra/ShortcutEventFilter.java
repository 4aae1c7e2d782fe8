/*
 * Display-wide Traverse filter used while the shortcut field has focus, so that keys which would
 * move focus or close a dialog reach the field as keystrokes.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ShortcutEventFilter implements Listener {
    final ShortcutInput owner;

    ShortcutEventFilter(ShortcutInput input) {
        owner = input;
    }

    @Override
    public void handleEvent(Event event) {
        switch (event.detail) {
            case SWT.TRAVERSE_NONE:
            case SWT.TRAVERSE_ESCAPE:
            case SWT.TRAVERSE_RETURN:
            case SWT.TRAVERSE_MNEMONIC:
            case SWT.TRAVERSE_PAGE_PREVIOUS:
            case SWT.TRAVERSE_PAGE_NEXT: {
                // Setting type to 0 and doit to false cancels the traversal, so Escape, Return,
                // mnemonics and page keys are captured as shortcuts.
                event.type = 0;
                event.doit = false;
                break;
            }
            case SWT.TRAVERSE_TAB_PREVIOUS:
            case SWT.TRAVERSE_TAB_NEXT: {
                // Tab with any modifier in the mask without the 0x20000 bit is cancelled like the
                // keys above; otherwise control falls through into default and Tab traverses.
                if ((event.stateMask & (SWT.MODIFIER_MASK ^ 0x20000)) != 0) {
                    event.type = 0;
                    event.doit = false;
                    break;
                }
            }
            default:
                // Before focus leaves, a shortcut that holds only modifiers is cleared.
                if (owner.shortcut != null && !owner.shortcut.hasKey()) {
                    owner.setShortcut(null);
                }
                break;
        }
    }
}
