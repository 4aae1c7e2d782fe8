/*
 * Relays model-change notifications to the owning PrimaryToggle, which re-reads its checked state
 * from its own source.
 */
package talvatra;

import com.miratra.app.gui.ModelListener;
import org.jetbrains.annotations.NotNull;

/**
 * Listener that refreshes the primary toggle whenever the options model changes.
 */
class PrimaryToggleListener implements ModelListener {
  @NotNull
  final PrimaryToggle owner;

  PrimaryToggleListener(PrimaryToggle alteration) {
    owner = alteration;
  }

  public void onChanged(ToggleOptions fields) {
    owner.refresh();
  }

  @Override
  public void modelChanged(Object fields) {
    // The cast throws ClassCastException for a model that is not a ToggleOptions, even though
    // onChanged ignores its argument.
    onChanged((ToggleOptions) fields);
  }
}
