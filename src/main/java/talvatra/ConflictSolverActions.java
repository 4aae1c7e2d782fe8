/*
 * Declares the merge window's action ids and builds five menus into one MenuBuilder. The menus are
 * File, Edit, View, Go To and Window. For the entries added through addAction, each id goes into a
 * MenuStructure, while its label, shortcut and icon are defined in a single shared KeyBindings.
 * addEntries later turns the finished structure into a menu bar, using the handlers an
 * ActionSource registers. The serializable flag only changes the wording of the layout entries.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class ConflictSolverActions {

  /**
   * Ids this class owns; the take, diff-navigation and window entries come from DiffActions and
   * the helper classes instead.
   */
  public static final ActionId FILE_OPEN_ACTION = ActionId.create("file-open-base");
  public static final ActionId FILE_SAVE_ACTION = ActionId.create("file-save");
  public static final ActionId LAYOUT_ALL_ACTION = ActionId.create("view-layout-all");
  public static final ActionId LAYOUT_LEFT_RIGHT_ABOVE_ACTION = ActionId.create("view-layout-left-right-above-merge");
  public static final ActionId LAYOUT_LEFT_ACTION = ActionId.create("view-layout-left-merge");
  public static final ActionId LAYOUT_RIGHT_ACTION = ActionId.create("view-layout-right-merge");
  public static final ActionId PREVIOUS_CONFLICT_ACTION = ActionId.create("goto-previous-conflict");
  public static final ActionId NEXT_CONFLICT_ACTION = ActionId.create("goto-next-conflict");

  /**
   * Shared by every create method, so all five menus define their bindings in one table, which
   * getKeyBindings exposes.
   */
  private final KeyBindings keyBindings = new KeyBindings();
  private final MenuBuilder menuModel = new MenuBuilder();

//~--- constructors ----------------------------------------------------------

  public ConflictSolverActions(boolean serializable) {
    // Menus are appended as File, Edit, View, Go To, Window; removeEmpty runs only after all five
    // are in place.
    menuModel.add(this.createMenuBar());
    menuModel.add(this.createToolBar());
    menuModel.add(this.createLayoutMenu(serializable));
    menuModel.add(this.createNavigationMenu());
    menuModel.add(this.createWindowMenu());
    menuModel.removeEmpty();
  }

  public KeyBindings getKeyBindings() {
    return keyBindings;
  }

  /**
   * A fresh handler registry is filled by the ActionSource before buildMenuBar runs, so the bar is
   * built against exactly the handlers that source registered and its menu context.
   */
  public void addEntries(ActionRegistry actionRegistry, ActionSource entryBuilder) {
    ActionHandlerRegistry tool = new ActionHandlerRegistry();
    entryBuilder.registerHandlers(tool);
    menuModel.buildMenuBar(actionRegistry, tool, entryBuilder.getMenuContext());
  }

  public MenuBuilder getMenuModel() {
    return menuModel;
  }

  /**
   * Builds the File menu: open base file, save, a separator, then the WindowHost file actions.
   */
  private MenuStructure createMenuBar() {
    MenuStructure menuBarBuilder = new MenuStructure(ConflictSolverStrings.getFileMenuLabel());

    addAction(menuBarBuilder, FILE_OPEN_ACTION, ConflictSolverStrings.getOpenBaseFileLabel());
    // The save entry gets a shortcut with the platform's primary modifier, plus the save icon with
    // a title and description.
    addAction(menuBarBuilder, FILE_SAVE_ACTION, SaveStrings.getSaveLabel())
        .withKeyCode(83, com.miratra.app.gui.Accelerators.primaryModifier)
        .withIconAndTooltip(DiffImages.getSaveImage(), SaveStrings.getSaveTitle(), SaveStrings.getSaveDescription());
    menuBarBuilder.addSeparator();
    com.miratra.app.gui.WindowHost.addFileActions(menuBarBuilder, keyBindings);

    if (menuBarBuilder == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }

    return menuBarBuilder;
  }

  /**
   * Despite its name, builds the Edit menu: clipboard and find actions, then take-left and
   * take-right, then report actions, with each group split by a separator.
   */
  private MenuStructure createToolBar() {
    MenuStructure moduleMenuBuilder = new MenuStructure(ConflictSolverStrings.getEditMenuLabel());

    ActionBinder.addClipboardActions(moduleMenuBuilder, keyBindings);
    moduleMenuBuilder.addSeparator();
    ActionBinder.addFindActions(moduleMenuBuilder, true, keyBindings);
    moduleMenuBuilder.addSeparator();
    // Both take actions pick their modifier from SystemInfo.isMac(), so the shortcut differs
    // between macOS and other platforms.
    addAction(moduleMenuBuilder, DiffActions.TAKE_LEFT, MergeStrings.getTakeLeftLabel())
        .withKeyCode(16777220, SystemInfo.isMac() ? 4456448 : 65536)
        .withIconAndTooltip(Icons.getTakeLeftIcon(), MergeStrings.getTakeLeftShortLabel(), MergeStrings.getTakeLeftTooltip());
    addAction(moduleMenuBuilder, DiffActions.TAKE_RIGHT, MergeStrings.getTakeRightLabel())
        .withKeyCode(16777219, SystemInfo.isMac() ? 4456448 : 65536)
        .withIconAndTooltip(Icons.getTakeRightIcon(), MergeStrings.getTakeRightShortLabel(), MergeStrings.getTakeRightTooltip());
    moduleMenuBuilder.addSeparator();
    ReportActions.addActions(moduleMenuBuilder, keyBindings);

    if (moduleMenuBuilder == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }

    return moduleMenuBuilder;
  }

  /**
   * Builds the View menu. It has four layout choices that share one modifier with key codes 49 to
   * 52, and their labels and tooltips depend on serializable. Whitespace actions and view options
   * follow.
   */
  private MenuStructure createLayoutMenu(boolean serializable) {
    MenuStructure menuBarBuilder = new MenuStructure(ConflictSolverStrings.getViewMenuLabel());

    ActionBinder.addLayoutAction(menuBarBuilder, keyBindings, LAYOUT_ALL_ACTION, MergeStrings.getLayoutAllLabel())
        .withKeyCode(49, 393216)
        .withIconAndTooltip(ThreeWayMergeIcons.getAllIcon(), MergeStrings.getLayoutAllLabel(), MergeStrings.getLayoutAllTooltip(serializable));
    ActionBinder.addLayoutAction(menuBarBuilder, keyBindings, LAYOUT_LEFT_ACTION, MergeStrings.getLayoutLeftMergeLabel(serializable))
        .withKeyCode(50, 393216)
        .withIconAndTooltip(ThreeWayMergeIcons.getLeftMergeIcon(), MergeStrings.getLayoutLeftMergeShortLabel(serializable), MergeStrings.getLayoutLeftMergeTooltip(serializable));
    ActionBinder.addLayoutAction(menuBarBuilder, keyBindings, LAYOUT_RIGHT_ACTION, MergeStrings.getLayoutRightMergeLabel(serializable))
        .withKeyCode(51, 393216)
        .withIconAndTooltip(ThreeWayMergeIcons.getMergeRightIcon(), MergeStrings.getLayoutRightMergeShortLabel(serializable), MergeStrings.getLayoutRightMergeTooltip(serializable));
    ActionBinder.addLayoutAction(menuBarBuilder, keyBindings, LAYOUT_LEFT_RIGHT_ABOVE_ACTION, MergeStrings.getLayoutLeftRightAboveMergeLabel(serializable))
        .withKeyCode(52, 393216)
        .withIconAndTooltip(ThreeWayMergeIcons.getLeftRightMergeIcon(), MergeStrings.getLayoutLeftRightAboveMergeShortLabel(serializable), MergeStrings.getLayoutLeftRightAboveMergeTooltip(serializable));
    menuBarBuilder.addSeparator();

    DiffActions.addWhitespaceActions(menuBarBuilder, keyBindings);

    menuBarBuilder.addSeparator();

    ActionBinder.addViewOptions(menuBarBuilder, keyBindings);

    if (menuBarBuilder == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }

    return menuBarBuilder;
  }

  /**
   * Builds the Go To menu: previous/next difference and previous/next conflict use the same key
   * code and differ only in the modifier value, followed by the generic navigation actions.
   */
  private MenuStructure createNavigationMenu() {
    MenuStructure moduleMenuBuilder = new MenuStructure(ConflictSolverStrings.getGoToMenuLabel());

    addAction(moduleMenuBuilder, DiffActions.PREVIOUS_DIFF, ResourceKeys.getPreviousDiffLabel())
        .withKeyCode(16777231, 131072)
        .withIconAndTooltip(Icons.getPreviousDiffIcon(), ResourceKeys.getPreviousDiffShortLabel(), ResourceKeys.getPreviousDiffTooltip());
    addAction(moduleMenuBuilder, DiffActions.NEXT_DIFF, ResourceKeys.getNextDiffLabel())
        .withKeyCode(16777231, 0)
        .withIconAndTooltip(Icons.getNextDiffIcon(), ResourceKeys.getNextDiffShortLabel(), ResourceKeys.getNextDiffTooltip());
    moduleMenuBuilder.addSeparator();
    addAction(moduleMenuBuilder, PREVIOUS_CONFLICT_ACTION, ConflictSolverStrings.getPreviousConflictLabel())
        .withKeyCode(16777231, 393216)
        .withIconAndTooltip(ThreeWayMergeIcons.getPreviousIcon(), ConflictSolverStrings.getPreviousConflictShortLabel(), ConflictSolverStrings.getPreviousConflictTooltip());
    addAction(moduleMenuBuilder, NEXT_CONFLICT_ACTION, ConflictSolverStrings.getNextConflictLabel())
        .withKeyCode(16777231, 262144)
        .withIconAndTooltip(ThreeWayMergeIcons.getNextIcon(), ConflictSolverStrings.getNextConflictShortLabel(), ConflictSolverStrings.getNextConflictTooltip());
    moduleMenuBuilder.addSeparator();
    ActionBinder.addNavigationActions(moduleMenuBuilder, keyBindings);

    if (moduleMenuBuilder == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }

    return moduleMenuBuilder;
  }

  /**
   * Builds the Window menu from WindowHost's window actions plus a custom item registered under
   * the name windows.
   */
  private MenuStructure createWindowMenu() {
    MenuStructure moduleMenuBuilder = new MenuStructure(ConflictSolverStrings.getWindowMenuLabel());

    com.miratra.app.gui.WindowHost.addWindowActions(moduleMenuBuilder, keyBindings);
    moduleMenuBuilder.addCustomItem("windows");

    if (moduleMenuBuilder == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }

    return moduleMenuBuilder;
  }

//~--- methods ---------------------------------------------------------------

  private KeyBindingBuilder addAction(@NotNull MenuStructure parent, @NotNull ActionId id, @NotNull String label) {
    // Adds id to the given menu and defines its binding in keyBindings with label. It returns the
    // builder so callers can chain withKeyCode and withIconAndTooltip, and any null argument
    // throws IllegalArgumentException naming its position.
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (id == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (label == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }

    parent.addAction(id);

    // The menu holds only the id; label, shortcut and icon live in this binding, so both must use
    // the same id.
    KeyBindingBuilder builder = keyBindings.defineAction(id, label);

    if (builder == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }

    return builder;
  }
}
