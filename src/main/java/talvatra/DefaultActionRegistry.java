/*
 * Maps each ActionId to one Action2, rejects duplicate ids at registration, and falls back to a
 * parent registry on lookup when one is set.
 */
package talvatra;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class DefaultActionRegistry implements ActionRegistry {

  private final Map actions;
  private final ActionRegistry parent;

  public DefaultActionRegistry() {
    this.actions = new HashMap();
    this.parent = null;
  }

  @Override
  public Action2 findAction(@NotNull final ActionId actionId) {
    Action2 action = (Action2) this.actions.get(actionId);
    if (action == null && this.parent != null) {
      action = this.parent.findAction(actionId);
    }
    return action;
  }

  @NotNull
  @Override
  public Action2 getAction(@NotNull final ActionId actionId) {
    // Unlike findAction, a missing id is not returned as null but handed to Log2.requireNonNull.
    final Action2 action = Log2.requireNonNull(findAction(actionId));
    return action;
  }

  public void register(@NotNull final Action2 action) {
    final ActionId id = Log2.requireNonNull(action.getActionId());
    // The key comes from the action itself, so registering a second action with the same id throws
    // BugException instead of replacing the first.
    if (this.actions.containsKey(id)) {
      throw new BugException("Duplicate action " + id);
    }
    this.actions.put(id, action);
  }

  @NotNull
  public Collection getAllActions() {
    // Collects actions through getAction from this registry's own keys only; actions held by a
    // parent are not included.
    final Set result = new HashSet();
    final Iterator it = this.actions.keySet().iterator();
    while (it.hasNext()) {
      final ActionId id = (ActionId) it.next();
      result.add(getAction(id));
    }
    return result;
  }
}
