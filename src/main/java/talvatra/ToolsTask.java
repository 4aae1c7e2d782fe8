/*
 * Because it is a Runnable, it can be passed wherever a plain task is expected. Actions put after
 * a run receive their user shortcut only at the next run, because applyKeyStrokes covers only the
 * actions already put.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The actions of the application menu, put under their ids: putting binds the action's name and
 * default key, and running gives every action put so far the user's current shortcut.
 */
final class ToolsTask extends AbstractToolAction implements Runnable {

  ToolsTask(@NotNull KeyBindings keyBindings, @NotNull ActionStateListener listener, @NotNull KeyStrokeMappings keyStrokes) {
    super(keyBindings, listener, keyStrokes);
  }

  @NotNull
  Action2 put(@NotNull ActionId id, @NotNull Action2 action) {
    return register(id, action);
  }

  @NotNull
  DefaultActionRegistry getActions() {
    return getRegistry();
  }

  @Override
  public void run() {
    applyKeyStrokes();
  }
}
