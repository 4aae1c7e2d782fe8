/*
 * Builds the File, Edit, View and Go To menu structures. Each menu is titled from MenuLabels and
 * filled by WindowHost or ActionBinder using the given key bindings. populateMenu is separate from
 * the menu builders. It registers the host's window actions and the pane's diff actions in the
 * action map under WindowHost and ActionBinder key constants.
 */
package talvatra;

import com.miratra.app.gui.WindowHost;

public final class MenuFactory {
  public static MenuStructure createFileMenu(KeyBindings keyBindings) {
    final MenuStructure result = new MenuStructure(MenuLabels.getFileLabel());

    WindowHost.addFileMenuItems(result, keyBindings);

    return result;
  }

  public static MenuStructure createEditMenu(KeyBindings keyBindings) {
    final MenuStructure result = new MenuStructure(MenuLabels.getEditLabel());

    ActionBinder.addEditItems(result, keyBindings);

    // A separator keeps the edit group apart from the find group that is added next.
    result.addSeparator();

    ActionBinder.addFindItems(result, false, keyBindings);

    return result;
  }

  public static MenuStructure createViewMenu(KeyBindings keyBindings) {
    final MenuStructure result = new MenuStructure(MenuLabels.getViewLabel());

    ActionBinder.addViewItems(result, keyBindings);

    return result;
  }

  public static MenuStructure createGoToMenu(KeyBindings keyBindings) {
    final MenuStructure result = new MenuStructure(MenuLabels.getGoToLabel());

    ActionBinder.addGoToItems(result, keyBindings);

    return result;
  }

  /**
   * Every argument is required. A null one throws IllegalArgumentException naming its position,
   * counted from 0, before any action is created or registered.
   */
  public static void populateMenu(final ActionSource host, final DiffContext diffContext, final AbstractToolAction actionMap, final AnnotationPaneApi pane, final DialogDisplayer dialogDisplayer) {
    if (host == null) {
      throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
    }
    if (diffContext == null) {
      throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
    }
    if (actionMap == null) {
      throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
    }
    if (pane == null) {
      throw new IllegalArgumentException("Argument " + "3" + " for @NotNull parameter must not be null");
    }
    if (dialogDisplayer == null) {
      throw new IllegalArgumentException("Argument " + "4" + " for @NotNull parameter must not be null");
    }
    // One navigation action serves three keys: itself plus its next and previous sub-actions. All
    // three work from the same pane, diff context and dialog displayer.
    final DiffNavigationAction navigationAction = new DiffNavigationAction(pane, diffContext, dialogDisplayer);

    actionMap.register(WindowHost.CLOSE_ACTION, host.getCloseAction());
    // The exit action is registered only when WindowHost.SHOW_EXIT is set; otherwise the map gets
    // no entry for EXIT_ACTION.
    if (WindowHost.SHOW_EXIT) {
      actionMap.register(WindowHost.EXIT_ACTION, host.getExitAction());
    }
    actionMap.register(WindowHost.PREFERENCES_ACTION, host.getPreferencesAction());
    actionMap.register(WindowHost.HELP_ACTION, host.getHelpAction());
    actionMap.register(ActionBinder.ACCEPT_ALL_ACTION, new AcceptAllAction(pane));

    actionMap.register(ActionBinder.DIFF_NAVIGATION_ACTION, navigationAction);
    actionMap.register(ActionBinder.NEXT_DIFFERENCE_ACTION, navigationAction.getNextAction());
    actionMap.register(ActionBinder.PREVIOUS_DIFFERENCE_ACTION, navigationAction.getPrevAction());

    actionMap.register(ActionBinder.GO_TO_LINE_ACTION, new GoToLineAction(pane, dialogDisplayer));
  }
}
