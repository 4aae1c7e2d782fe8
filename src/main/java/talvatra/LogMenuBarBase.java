/*
 * Gives subclasses final, renamed entry points onto LogActions; each method forwards to exactly
 * one inherited call and adds no behaviour of its own. apply hands the registry and action source
 * to installMenu. The two protected fields are copied from inherited fields during field
 * initialization, which runs after the LogActions constructor, so they hold whatever that
 * constructor left in menuGroups and commandGroups.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the log window's menu bar: the log menus of LogActions under the names the menu bar
 * assembles them by, in the order Edit, Modify, Query and Window.
 */
public abstract class LogMenuBarBase extends LogActions {
  /**
   * The menus of the window, the same builder as getMenuGroups.
   */
  protected final MenuBuilder menus = this.menuGroups;
  /**
   * The labels and key bindings of the window's actions, the same as getCommandGroups.
   */
  protected final KeyBindings context = this.commandGroups;

  protected LogMenuBarBase() {
  }

  @NotNull
  protected final KeyBindingBuilder addAction(@NotNull MenuStructure menu, @NotNull ActionId actionId, @NotNull String label) {
    return addItem(menu, actionId, label);
  }

  /**
   * Appends the view items: recursive view, path restriction and full screen.
   */
  protected final void addMenu(@NotNull MenuStructure menu) {
    addViewItems(menu);
  }

  @NotNull
  protected final MenuStructure createMessageTab() {
    return createMainToolBar();
  }

  @NotNull
  protected final MenuStructure createHistoryTab() {
    return createEditMenu();
  }

  @NotNull
  protected final MenuStructure createSearchTab() {
    return createRevisionMenu();
  }

  @NotNull
  protected final MenuStructure createDisplayTab() {
    return createWindowMenu();
  }

  /**
   * The labels and key bindings of the window's actions.
   */
  @NotNull
  public final KeyBindings getTitle() {
    return getCommandGroups();
  }

  /**
   * The menus of the window.
   */
  @NotNull
  public final MenuBuilder getDescription() {
    return getMenuGroups();
  }

  /**
   * Builds the window's menus from the actions of the registry.
   */
  public final void apply(@NotNull DefaultActionRegistry registry, @NotNull ActionSource source) {
    installMenu(registry, source);
  }
}
