/*
 * Fires the owner's change only when the raw text differs from the text seen at the previous
 * modify event, so repeated events with the same text are ignored.
 */
package talvatra;

import java.util.Objects;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ComboTextChangeListener implements ModifyListener {
  private String lastText;
  final ComboTextInput owner;

  ComboTextChangeListener(ComboTextInput input) {
    owner = input;
  }

  public void modifyText(ModifyEvent e) {
    if (!Objects.equals(lastText, owner.getRawValue())) {
      owner.fireChange();
    }
    // lastText starts null, so the first event with any non-null text fires.
    lastText = owner.getRawValue();
  }
}
