package org.eclipse.swt.custom;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * The program's styled text: besides the key bindings of {@link StyledText} it runs own {@link Action}s bound to
 * keys with modifiers.
 */
public class QStyledText extends StyledText {
    /**
     * Keys with modifiers (key code | modifier mask) to the actions bound to them.
     */
    private final Map<Integer, Action> actions = new HashMap<>();

    public QStyledText(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * Binds an action to a key with modifiers, such as {@code 'd' | SWT.MOD1}; it runs before the key binding of
     * the styled text and replaces an action bound before to the same key.
     */
    public void a(int key, Action action) {
        actions.put(normalize(key & SWT.KEY_MASK) | key & SWT.MODIFIER_MASK, action);
    }

    @Override
    void handleKey(Event event) {
        final Action action = actions.get(keyOf(event));
        if (action != null && action.a(this, event)) {
            return;
        }
        super.handleKey(event);
    }

    private static int keyOf(Event event) {
        // The enter key of the keypad works as the return key.
        int key = event.keyCode == SWT.KEYPAD_CR ? SWT.CR : event.keyCode == 0 ? event.character : event.keyCode;
        return normalize(key) | event.stateMask & SWT.MODIFIER_MASK;
    }

    /**
     * Letters are bound and looked up in lower case, as key codes of letters are.
     */
    private static int normalize(int key) {
        return key >= 'A' && key <= 'Z' ? Character.toLowerCase((char) key) : key;
    }

    /**
     * Run for the key it is bound to; answers whether it took the key, so the styled text's own binding does not
     * run.
     */
    public interface Action {
        boolean a(StyledText text, Event event);
    }
}
