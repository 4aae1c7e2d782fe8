/*
 * Keeps a list of grouped actions and lets one of them be selected while every other registered
 * one is deselected.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActionGroup {

  private final List actions;

  public ActionGroup() {
    this.actions = new ArrayList();
  }

  public void register(final Action2 action) {
    Log2.requireNonNull(action.getGroup());
    this.actions.add(action);
  }

  /**
   * Returns true only when the action was not selected before; the others are deselected either
   * way, and the action need not be registered itself.
   */
  public boolean selectExclusively(final Action2 action) {
    final boolean result;
    if (action.isSelected()) {
      result = false;
    }
    else {
      action.setSelected(true);
      result = true;
    }
    for (final Iterator it = this.actions.iterator(); it.hasNext();) {
      final Action2 otherAction = (Action2) it.next();
      if (otherAction == action) {
        continue;
      }
      otherAction.setSelected(false);
    }
    return result;
  }
}
