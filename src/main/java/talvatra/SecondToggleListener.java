/*
 * Forwards every ToggleOptions change notification to the owning SecondToggle's refresh; the
 * payload is cast but not otherwise read.
 */
package talvatra;

import com.miratra.app.gui.ModelListener;
import org.jetbrains.annotations.NotNull;

class SecondToggleListener implements ModelListener {
  @NotNull
  final SecondToggle owner;

  SecondToggleListener(SecondToggle alteration) {
    owner = alteration;
  }

  public void onChanged(ToggleOptions fields) {
    owner.refresh();
  }

  @Override
  public void modelChanged(Object fields) {
    onChanged((ToggleOptions) fields);
  }
}
