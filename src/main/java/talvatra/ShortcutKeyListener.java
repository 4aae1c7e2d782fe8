/*
 * Builds a KeyStroke from each key event for a ShortcutInput and cancels the event, so no
 * character reaches the field.
 */
package talvatra;

import com.miratra.app.gui.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class ShortcutKeyListener implements KeyListener {
  final ShortcutInput owner;

  ShortcutKeyListener(ShortcutInput input) {
    owner = input;
  }

  public void keyPressed(KeyEvent e) {
    // Ignores events that another listener has already cancelled.
    if (!e.doit) {
      return;
    }
    final KeyStroke shortcut = ShortcutInput.toShortcut(combineModifiers(e.stateMask, e.keyCode));
    final int key = shortcut.getKey();
    // lock keys alone do not form a shortcut
    if (key != 16777299 && key != 16777298 && key != 16777300) {
      owner.setShortcut(shortcut);
    }
    e.doit = false;
  }

  /**
   * While only modifiers are held, releasing one shows the modifiers still held. Example: with
   * Ctrl+Shift shown, releasing Shift subtracts it from the state mask, and Ctrl is shown.
   */
  public void keyReleased(KeyEvent e) {
    if (owner.shortcut != null && !owner.shortcut.hasKey()) {
      int state = e.stateMask;
      if ((e.keyCode & SWT.MODIFIER_MASK) != 0) {
        state -= e.keyCode;
      }
      final int value = combineModifiers(state, 0);
      owner.setShortcut(ShortcutInput.toShortcut(value));
    }
    e.doit = false;
  }

  /**
   * Keeps only the modifier bits of the state and uppercases a letter key, so 's' and 'S' give the
   * same stroke; the ch == keyCode check limits this to codes that fit in a char.
   */
  private int combineModifiers(int modifierStateMask, int keyCode) {
    int modifiers = modifierStateMask & SWT.MODIFIER_MASK;
    char ch = (char) keyCode;
    if (ch == keyCode && Character.isLetter(ch)) {
      keyCode = Character.toUpperCase(ch);
    }
    return modifiers + keyCode;
  }
}
