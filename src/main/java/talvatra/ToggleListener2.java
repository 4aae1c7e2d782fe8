package talvatra;

import com.miratra.app.gui.ModelListener;
import org.jetbrains.annotations.NotNull;

/**
 * Listener that refreshes the primary toggle whenever the options model changes.
 */
class ToggleListener2 implements ModelListener {
  @NotNull
  final SelectionToggle2 owner;

  ToggleListener2(SelectionToggle2 alteration) {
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
