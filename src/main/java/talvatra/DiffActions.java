/*
 * Defines the action ids for comparison editing and view toggles, builds menus that bind those ids
 * to labels, key strokes and icons through ActionBinder, and registers handler objects for them in
 * an AbstractToolAction registry. The menu builders and registerActions use the same ActionId
 * constants, so a menu entry and its handler are linked only through the shared id.
 * registerActions reads the DocumentModel from the CloneRunner and ties three toggles to its
 * boolean properties.
 */
package talvatra;

import com.miratra.app.gui.Accelerators;

public final class DiffActions
{
   /**
    * The strings given to ActionId.of are the identifiers shared by the menus and registerActions.
    */
   public static final ActionId TAKE_LEFT = ActionId.of("edit-take-left");
   public static final ActionId TAKE_RIGHT = ActionId.of("edit-take-right");
   public static final ActionId IGNORE_WHITESPACE = ActionId.of("view-ignore-whitespaces");
   public static final ActionId IGNORE_CASE = ActionId.of("edit-ignore-case-changes");
   public static final ActionId LAYOUT_SIDE_BY_SIDE = ActionId.of("view-layout-left-beside-right");
   public static final ActionId LAYOUT_OVER = ActionId.of("view-layout-left-over-right");
   public static final ActionId SHOW_CURRENT_LINE = ActionId.of("view-show-current-line-control");
   public static final ActionId SYNC_SCROLLING = ActionId.of("view-synchronize-scrolling");
   public static final ActionId PREVIOUS_DIFF = ActionId.of("goto-previous-diff");
   public static final ActionId NEXT_DIFF = ActionId.of("goto-next-diff");

   /**
    * Builds the editing menu: ActionBinder's menu actions, its compare actions, then take-left and
    * take-right, with separators between the three sections.
    */
   public static MenuStructure createMenu(String title, boolean compareMode, KeyBindings keyBindings)
   {
      MenuStructure menu = new MenuStructure(title);

      ActionBinder.addMenuActions(menu, keyBindings);
      menu.addSeparator();
      ActionBinder.addCompareActions(menu, compareMode, keyBindings);
      menu.addSeparator();
      addEditActions(menu, keyBindings);

      return menu;
   }

   /**
    * Each take action gets a pair of key strokes as well as an icon, tooltip and description.
    */
   public static void addEditActions(MenuStructure menu, KeyBindings keyBindings)
   {
      // take-left
      ActionBinder.bind(menu, keyBindings, TAKE_LEFT, ResourceKeys.takeLeftLabel())
            .withKeyStrokePair(16777220, 4456448, 16777220, 65536)
            .withIconAndTooltip(Icons.takeLeftIcon(), ResourceKeys.takeLeftTooltip(), ResourceKeys.takeLeftDescription());

      // take-right
      ActionBinder.bind(menu, keyBindings, TAKE_RIGHT, ResourceKeys.takeRightLabel())
            .withKeyStrokePair(16777219, 4456448, 16777219, 65536)
            .withIconAndTooltip(Icons.takeRightIcon(), ResourceKeys.takeRightTooltip(), ResourceKeys.takeRightDescription());
   }

   /**
    * Three layout and display toggles with key codes, then whitespace options, synchronized
    * scrolling and settings, each section separated.
    */
   public static void addViewActions(MenuStructure menu, KeyBindings keyBindings)
   {
      // layout-side-by-side
      ActionBinder.bind(menu, keyBindings, LAYOUT_SIDE_BY_SIDE, ResourceKeys.layoutSideBySideLabel()).withKeyCode(49, 393216);

      // layout-over
      ActionBinder.bind(menu, keyBindings, LAYOUT_OVER, ResourceKeys.layoutOverLabel()).withKeyCode(50, 393216);

      // show-current-line
      ActionBinder.bind(menu, keyBindings, SHOW_CURRENT_LINE, ResourceKeys.showCurrentLineLabel()).withKeyCode(48, 393216);

      menu.addSeparator();
      addWhitespaceActions(menu, keyBindings);

      menu.addSeparator();
      ActionBinder.bind(menu, keyBindings, SYNC_SCROLLING, ResourceKeys.syncScrollingLabel());

      menu.addSeparator();
      ActionBinder.addSettingsActions(menu, keyBindings);
   }

   /**
    * Only the ignore-whitespace entry gets a key code, which uses the platform's primary modifier
    * from Accelerators, plus an icon; ignore-case gets just a label.
    */
   public static void addWhitespaceActions(MenuStructure menu, KeyBindings keyBindings)
   {
      ActionBinder.bind(menu, keyBindings, IGNORE_WHITESPACE, CompareOptionLabels.ignoreWhitespaceTitle())
            .withKeyCode(73, Accelerators.primaryModifier)
            .withIconAndTooltip(DiffImages.getIgnoreWhitespacesImage(), CompareOptionLabels.ignoreWhitespaceShortLabel(), CompareOptionLabels.ignoreWhitespaceTooltip());

      ActionBinder.bind(menu, keyBindings, IGNORE_CASE, CompareOptionLabels.ignoreCaseTitle());
   }

   /**
    * Previous and next share one key code and differ only in their modifier value; ActionBinder's
    * navigation actions follow a separator.
    */
   public static MenuStructure createNavigationMenu(String title, KeyBindings keyBindings)
   {
      MenuStructure menu = new MenuStructure(title);

      ActionBinder.bind(menu, keyBindings, PREVIOUS_DIFF, ResourceKeys.previousDiffLabel())
            .withKeyCode(16777231, 131072)
            .withIconAndTooltip(Icons.previousIcon(), ResourceKeys.previousDiffTooltip(), ResourceKeys.previousDiffDescription());

      ActionBinder.bind(menu, keyBindings, NEXT_DIFF, ResourceKeys.nextDiffLabel())
            .withKeyCode(16777231, 0)
            .withIconAndTooltip(Icons.nextIcon(), ResourceKeys.nextDiffTooltip(), ResourceKeys.nextDiffDescription());

      menu.addSeparator();
      ActionBinder.addNavigationActions(menu, keyBindings);

      return menu;
   }

   /**
    * Every argument is checked for null before any handler is created, so a failing call registers
    * nothing.
    */
   public static void registerActions(SettingsState settings, CloneRunner runner, DiffContext context, DialogDisplayer dialogs, AbstractToolAction registry, BooleanStore store)
   {
      if (settings == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      if (runner == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      if (dialogs == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      if (registry == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      if (store == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
      // Created up front and registered later under DIFF_NAVIGATION; its next and previous actions
      // are registered separately below.
      DiffNavigationAction navigationAction = new DiffNavigationAction(settings, context, dialogs);
      Action2 refreshAction = new UndoAction(settings);
      registry.register(ActionBinder.REFRESH, refreshAction);

      SwitchModeAction switchModeAction = new SwitchModeAction(settings);
      registry.register(ActionBinder.SWITCH_MODE, switchModeAction);

      AcceptCharactersAction acceptCharactersAction = new AcceptCharactersAction(settings);
      registry.register(ActionBinder.ACCEPT_CHARACTERS, acceptCharactersAction);

      AcceptAllAction acceptAllAction = new AcceptAllAction(settings);
      registry.register(ActionBinder.ACCEPT_ALL, acceptAllAction);

      RejectCharactersAction rejectCharactersAction = new RejectCharactersAction(settings);
      registry.register(ActionBinder.REJECT_CHARACTERS, rejectCharactersAction);

      // The boolean selects the side: true for take-left and false for take-right.
      SettingToggleTask takeLeftTask = new SettingToggleTask(settings, true);
      registry.register(TAKE_LEFT, takeLeftTask);

      SettingToggleTask takeRightTask = new SettingToggleTask(settings, false);
      registry.register(TAKE_RIGHT, takeRightTask);


      // The runner's result must be a DocumentModel, or the cast throws ClassCastException. It is
      // fetched again before each property is read.
      DocumentModel model = (DocumentModel) runner.getResult();
      BooleanProperty whitespaceIgnoreProperty = model.getWhitespaceProperty();
      PropertyToggleAction propertyToggleAction = new PropertyToggleAction(settings, whitespaceIgnoreProperty);
      registry.register(IGNORE_WHITESPACE, propertyToggleAction);


      model = (DocumentModel) runner.getResult();
      BooleanProperty caseIgnoreProperty = model.getCaseProperty();
      propertyToggleAction = new PropertyToggleAction(settings, caseIgnoreProperty);
      registry.register(IGNORE_CASE, propertyToggleAction);


      // Both layout actions are built from the same settings, and the over-layout action is the
      // negated form.
      Action2 layoutSideBySideAction = SourceToggleAction.create(settings);
      registry.register(LAYOUT_SIDE_BY_SIDE, layoutSideBySideAction);

      Action2 layoutOverAction = SourceToggleAction.createNegated(settings);
      registry.register(LAYOUT_OVER, layoutOverAction);

      // The show-current-line state is persisted in store under the key "compare.showCurrentLine".
      PersistentToggleAction showCurrentLineAction = new PersistentToggleAction(settings, store, "compare.showCurrentLine");
      registry.register(SHOW_CURRENT_LINE, showCurrentLineAction);

      model = (DocumentModel) runner.getResult();
      BooleanProperty scrollSyncAction = model.getScrollProperty();
      PropertyToggleAction scrollSyncAction2 = new PropertyToggleAction(settings, scrollSyncAction);
      registry.register(SYNC_SCROLLING, scrollSyncAction2);

      SyntaxHighlightAction syntaxHighlightAction = new SyntaxHighlightAction(settings, dialogs);
      registry.register(ActionBinder.SYNTAX_HIGHLIGHT, syntaxHighlightAction);

      Action2 changeFocusAction = CompareSettingsPanel.createPage(settings, runner, dialogs);
      registry.register(ActionBinder.CHANGE_FOCUS, changeFocusAction);

      registry.register(ActionBinder.DIFF_NAVIGATION, navigationAction);
      // Next and previous come from the same navigationAction instance registered just above.
      Action2 nextDiffAction = navigationAction.getNextAction();
      registry.register(ActionBinder.NEXT_DIFF, nextDiffAction);
      Action2 prevDiffAction = navigationAction.getPrevAction();
      registry.register(ActionBinder.PREVIOUS_DIFF, prevDiffAction);

      ApplyAction pickChangesAction = new ApplyAction(settings, context, dialogs);
      registry.register(ActionBinder.APPLY, pickChangesAction);

      GoToLineAction goToLineAction = new GoToLineAction(settings, dialogs);
      registry.register(ActionBinder.GO_TO_LINE, goToLineAction);

      // Registered under this class's PREVIOUS_DIFF and NEXT_DIFF ids, which createNavigationMenu
      // binds, not under the ActionBinder ids used for the navigation actions.
      Action2 prevGroupAction = GroupToggleAction.create(settings);
      registry.register(PREVIOUS_DIFF, prevGroupAction);

      Action2 nextGroupAction = GroupToggleAction.createInverted(settings);
      registry.register(NEXT_DIFF, nextGroupAction);
   }
}
