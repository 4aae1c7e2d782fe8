/*
 * Builds the menu structure and key bindings for the file compare window. The constructor
 * assembles five menus (compare, edit, refresh, view, window), defining each action added through
 * addItem in the shared KeyBindings, and then prunes empty menus. runCommand later turns that
 * stored structure into a real menu bar, after letting the ActionSource register its handlers.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.Accelerators;
import com.miratra.app.gui.WindowHost;

public final class FileCompareActions {
  /**
   * Identifier of the Compare item defined in createCompareMenu.
   */
  public static final ActionId fileCompareId = ActionId.create("file-compare");
  private final KeyBindings actionRegistry = new KeyBindings();
  private final MenuBuilder menus = new MenuBuilder();

  public FileCompareActions() {
    this.menus.add(this.createCompareMenu());
    this.menus.add(this.createEditMenu());
    this.menus.add(this.createRefreshMenu());
    this.menus.add(this.createViewMenu());
    this.menus.add(this.createWindowMenu());
    // Called last, after every menu has been added, so the pruning sees their final contents.
    this.menus.removeEmpty();
  }

  public KeyBindings getActionRegistry() {
    return this.actionRegistry;
  }

  public MenuBuilder getMenus() {
    return this.menus;
  }

  /**
   * Each call creates a fresh handler registry for the owner to fill. The menus themselves are
   * built only once, in the constructor.
   */
  public void runCommand(DefaultActionRegistry provider, ActionSource owner) {
    ActionHandlerRegistry registry = new ActionHandlerRegistry();
    owner.registerHandlers(registry);
    this.menus.buildMenuBar(provider, registry, owner.getMenuContainer());
  }

  private MenuStructure createCompareMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getCompareMenuTitle());
    this.addItem(menu, fileCompareId, "Compare").withIconAndTooltip(AppIcons.getCompare(), "Compare", "Compare the selected file.");
    menu.addSeparator();
    WindowHost.addCloseMenuItem(menu, this.actionRegistry);
    return menu;
  }

  private MenuStructure createEditMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getEditMenuTitle());
    ActionBinder.addEditActions(menu, this.actionRegistry);
    menu.addSeparator();
    ActionBinder.addSelectActions(menu, false, this.actionRegistry);
    menu.addSeparator();
    ReportActions.addActions(menu, this.actionRegistry);
    return menu;
  }

  private MenuStructure createRefreshMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getRefreshMenuTitle());
    // Refresh is bound to R with the primary modifier. The helpers below add the whitespace and
    // other refresh actions after it.
    this.addItem(menu, DiffActionGroup.VIEW_REFRESH, "Refresh").withKeyCode('R', Accelerators.primaryModifier).withIconAndTooltip(AppIcons.getRefresh(), "Refresh", "Refresh the file changes and rebuild the report.");
    DiffActions.addWhitespaceActions(menu, this.actionRegistry);
    menu.addSeparator();
    ActionBinder.addRefreshMenuActions(menu, this.actionRegistry);
    return menu;
  }

  private MenuStructure createViewMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getViewMenuTitle());
    // Arrow up and down with the default modifier step to the previous and next difference. Names
    // and tooltips come from resource keys, not literals.
    this.addItem(menu, DiffActionGroup.GOTO_PREVIOUS_DIFF, ResourceKeys.previousDiffName()).withKeyCode(SWT.ARROW_UP, Accelerators.getDefaultModifier()).withIconAndTooltip(Icons.getPreviousDiff(), ResourceKeys.previousDiffTitle(), ResourceKeys.previousDiffDescription());
    this.addItem(menu, DiffActionGroup.GOTO_NEXT_DIFF, ResourceKeys.nextDiffName()).withKeyCode(SWT.ARROW_DOWN, Accelerators.getDefaultModifier()).withIconAndTooltip(Icons.getNextDiff(), ResourceKeys.nextDiffTitle(), ResourceKeys.nextDiffDescription());
    menu.addSeparator();
    ActionBinder.addViewMenuActions(menu, this.actionRegistry);
    return menu;
  }

  private MenuStructure createWindowMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getWindowMenuTitle());
    WindowHost.addWindowMenu(menu, this.actionRegistry);
    menu.addCustomItem("windows");
    return menu;
  }

  @NotNull
  private KeyBindingBuilder addItem(@NotNull MenuStructure menu, @NotNull ActionId item, @NotNull String name) {
    menu.addAction(item);
    KeyBindingBuilder builder = this.actionRegistry.defineAction(item, name);
    return builder;
  }
}
