/*
 * Focus-out listener that SpinnerField registers on its text widget; each event asks the field to
 * rewrite its text through revertInvalid.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FieldResetListener implements Listener {
  final SpinnerField owner;

  FieldResetListener(SpinnerField owner) {
    this.owner = owner;
  }

  @Override
  public void handleEvent(final Event e) {
    owner.revertInvalid();
  }
}
