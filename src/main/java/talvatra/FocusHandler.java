package talvatra;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Control;

/**
 * <code>FocusHandler</code> updates the state of its <code>FocusStateTracker</code> when one of the
 * observed controls gains or loses the focus.
 */
class FocusHandler extends FocusAdapter {
  final FocusStateTracker tracker;

  FocusHandler(FocusStateTracker tracker) {
    this.tracker = tracker;
  }

  /**
   * Focus on the primary control caches false and focus on the secondary caches true; an unchanged
   * state returns early with no notification.
   */
  public void focusGained(FocusEvent e) {
    final Control c = (Control) e.getSource();

    // Runs first so the first focus event also sets the initial state.
    tracker.updateState();

    if (c == tracker.control.getPrimaryControl()) {
      if (tracker.cachedState != null && !tracker.cachedState.booleanValue()) {
        // state is unchanged
        return;
      }

      tracker.cachedState = Boolean.FALSE;
    } else if (c == tracker.control.getSecondaryControl()) {
      if (tracker.cachedState != null && tracker.cachedState.booleanValue()) {
        // state is unchanged
        return;
      }

      tracker.cachedState = Boolean.TRUE;
    }

    // A disabled control does not notify the owner, though the cached state has already changed.
    if (!c.isEnabled()) {
      return;
    }

    tracker.owner.updateEnabledState();
  }

  public void focusLost(FocusEvent e) {
    tracker.owner.updateEnabledState();
  }
}
