/*
 * Model listener of a ButtonBinding. When the model changes and the binding's button is selected,
 * it records the selection with the button's title and shell. It then calls the binding's
 * fireChange in either case.
 */
package talvatra;

import com.miratra.app.gui.ButtonChangeListener;
import org.eclipse.swt.widgets.Shell;

class RadioSelectionListener implements ButtonChangeListener {
  final ButtonBinding page;
  final String value;

  RadioSelectionListener(ButtonBinding page, String value) {
    this.page = page;
    this.value = value;
  }

  @Override
  public void selectionChanged() {
    if (page.button.getSelection()) {
      Shell shell = page.button.getShell();

      Action2.getTracker().record(Loggers.getLogger("q.radioButton"), "radio button '" + value + "' selected in " + Debug.toDebugString(shell));
    }

    page.fireChange();
  }
}
