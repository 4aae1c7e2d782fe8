/*
 * Fires the owner's change on focus loss when the raw text differs from its value at focus gain.
 * Example: focus on "a", type "ab" and leave, and a change fires; edit back to "a" before leaving,
 * and none does.
 */
package talvatra;

import java.util.Objects;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FocusValueListener implements FocusListener {
  private String valueOnFocus;
  final TextInput owner;

  FocusValueListener(TextInput input) {
    owner = input;
  }

  public void focusGained(FocusEvent e) {
    valueOnFocus = owner.getRawValue();
  }

  public void focusLost(FocusEvent e) {
    final String value = owner.getRawValue();
    if (!Objects.equals(valueOnFocus, value)) {
      owner.fireChange();
    }
  }
}
