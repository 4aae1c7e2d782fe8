/*
 * Builds the compare window's menus and their key-bound actions. The constructor creates four menu
 * structures in a fixed order; each adds entries to the shared MenuBuilder and defines actions in
 * the shared KeyBindings through addButton, and menus left empty are then dropped. addPanel later
 * turns these structures into a menu bar for a panel's shell, using handlers the panel registers
 * into a fresh local registry.
 */
package talvatra;

import com.miratra.app.gui.Accelerators;
import com.miratra.app.gui.WindowHost;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class DiffViewOptions {
  public static final ActionId SHOW_CHANGES_KEY = ActionId.of("show-changes");
  public static final ActionId FILTER_FILES_KEY = ActionId.of("filter-files");
  public static final ActionId VIEW_RECURSIVELY_KEY = ActionId.of("view-recursively");

  public static final ActionId WINDOW_DIRECTORIES_KEY = ActionId.of("window-directories");
  public static final ActionId WINDOW_FILES_KEY = ActionId.of("window-files");

  @NotNull
  private final KeyBindings actions = new KeyBindings();

  @NotNull
  private final MenuBuilder toolBars = new MenuBuilder();

  public DiffViewOptions() {
    this.toolBars.add(this.createChangesBar());
    this.toolBars.add(this.createFilterBar());
    this.toolBars.add(this.createViewBar());
    this.toolBars.add(this.createWindowBar());
    // Runs after all four bars are added, so any bar whose helpers contributed nothing is removed.
    this.toolBars.removeEmpty();
  }

  public KeyBindings getActions() {
    return this.actions;
  }

  public MenuBuilder getToolBars() {
    return this.toolBars;
  }

  public void addPanel(DefaultActionRegistry registry, ActionSource panel) {
    ActionHandlerRegistry localActions = new ActionHandlerRegistry();
    // The panel's handlers live only in this local registry, which is combined with the given
    // registry when the bar is built.
    panel.registerActions(localActions);
    this.toolBars.buildMenuBar(registry, localActions, panel.getShell());
  }

  private MenuStructure createChangesBar() {
    MenuStructure menu = new MenuStructure(DiffTexts.getCompareMenuTitle());
    // Each builder call chains onto the action just defined; this shortcut pair leaves its first
    // stroke as zeros and binds the second to Ctrl+M.
    this.addButton(menu, SHOW_CHANGES_KEY, DiffTexts.getShowChangesLabel())
        .withKeyStrokePair(0, 0, 'M', SWT.CTRL)
        .withIconAndTooltip(AppIcons.getCompare(), DiffTexts.getShowChangesTooltip(), DiffTexts.getShowChangesDescription());

    menu.addSeparator();
    // The shared compare actions are defined in the same KeyBindings and placed after the
    // separator.
    WindowHost.addCompareActions(menu, this.actions);

    return menu;
  }

  private MenuStructure createFilterBar() {
    MenuStructure menu = new MenuStructure(MenuTitles.getFilterMenuTitle());
    addButton(menu, FILTER_FILES_KEY, "File Filter")
        .withKeyCode('F', Accelerators.primaryModifier);

    menu.addSeparator();
    ReportActions.addFilterActions(menu, this.actions);

    return menu;
  }

  private MenuStructure createViewBar() {
    MenuStructure menu = new MenuStructure(MenuTitles.getViewMenuTitle());
    addButton(menu, VIEW_RECURSIVELY_KEY, DiffTexts.getViewRecursivelyLabel())
        .withKeyCode('0', Accelerators.primaryModifier)
        .withIcon(AppIcons.getSmallViewRecursive(), DiffTexts.getViewRecursivelyTooltip());

    WindowHost.addViewActions(menu, this.actions);

    return menu;
  }

  private MenuStructure createWindowBar() {
    MenuStructure menu = new MenuStructure(MenuTitles.getWindowMenuTitle());

    WindowHost.addWindowActions(menu, this.actions);
    // Each of the two window entries gets a Command+Shift stroke and a Ctrl+Shift stroke on the
    // same digit.
    this.addButton(menu, WINDOW_DIRECTORIES_KEY, "Directories")
        .withKeyStrokePair('1', SWT.COMMAND | SWT.SHIFT, '1', SWT.CTRL | SWT.SHIFT);
    this.addButton(menu, WINDOW_FILES_KEY, "Files")
        .withKeyStrokePair('2', SWT.COMMAND | SWT.SHIFT, '2', SWT.CTRL | SWT.SHIFT);
    menu.addSeparator();

    // A custom item slot keyed "windows", placed last after the separator.
    menu.addCustomItem("windows");

    return menu;
  }

  @NotNull
  private KeyBindingBuilder addButton(@NotNull MenuStructure menu, @NotNull ActionId key, @NotNull String title) {
    // Adds the id to the menu and defines it in the shared bindings under the same key, then
    // returns the builder so callers can chain shortcuts and icons.
    menu.addAction(key);

    KeyBindingBuilder builder = this.actions.defineAction(key, title);

    return builder;
  }

}
