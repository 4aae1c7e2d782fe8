/*
 * Visits the menu bar model on behalf of ToolsMenuAction.fillMenu and fills gaps in its ToolsTask
 * with placeholders.
 */
package talvatra;

import java.util.Set;

class ToolsTaskFilter extends AbstractNode {
  final Set allowed;
  final ToolsTask task;
  final ToolsMenuAction owner;

  ToolsTaskFilter(ToolsMenuAction owner, Set allowed, ToolsTask task) {
    this.owner = owner;
    this.allowed = allowed;
    this.task = task;
  }

  @Override
  protected void addAction(ActionId u) {
    if (u == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if (this.allowed.contains(u)) {
      return;
    } else {
      // actions not explicitly allowed get a disabled placeholder
      if (this.task.getActions().findAction(u) == null) {
        Action2 action = new NoopTask(this);
        // The placeholder's state is refreshed before it is put, so it is already not ready when
        // it enters the task.
        action.refreshState();
        this.task.put(u, action);
      }

    }
  }
}
