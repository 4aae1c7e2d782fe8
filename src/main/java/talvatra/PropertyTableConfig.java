/*
 * Builds a KeyBindings registry and a MenuBuilder with four menu structures, whose actions are
 * added to that shared registry. The structures are titled by MenuTitles' file, edit, view and
 * window menus. bind later turns the builder into a menu bar for a given action source.
 */
package talvatra;

import com.miratra.common.gui.StandardActions;

public final class PropertyTableConfig {
   private final KeyBindings registry;
   private final MenuBuilder binder;

   public PropertyTableConfig() {
      this.registry = new KeyBindings();
      this.binder = new MenuBuilder();
      this.binder.add(this.createNameColumn());
      this.binder.add(this.createValueColumn());
      this.binder.add(this.createDetailColumn());
      this.binder.add(this.createStatusColumn());
      this.binder.removeEmpty();
   }

   public KeyBindings getRegistry() {
      return this.registry;
   }

   public MenuBuilder getBinder() {
      return this.binder;
   }

   public void bind(DefaultActionRegistry actionRegistry, ActionSource actionSource) {
      // A new handler registry per call collects only this source's handlers. The menu bar is then
      // built on the source's shell.
      ActionHandlerRegistry actionHandlerRegistry = new ActionHandlerRegistry();
      actionSource.registerHandlers(actionHandlerRegistry);
      this.binder.buildMenuBar(actionRegistry, actionHandlerRegistry, actionSource.getShell());
   }

   private MenuStructure createNameColumn() {
      MenuStructure column = new MenuStructure(MenuTitles.fileMenu());
      StandardActions.addFileActions(column, this.registry);
      return column;
   }

   private MenuStructure createValueColumn() {
      MenuStructure column = new MenuStructure(MenuTitles.editMenu());
      ReportActions.addEditActions(column, this.registry);
      return column;
   }

   private MenuStructure createDetailColumn() {
      MenuStructure column = new MenuStructure(MenuTitles.viewMenu());
      StandardActions.addViewActions(column, this.registry);
      return column;
   }

   private MenuStructure createStatusColumn() {
      MenuStructure column = new MenuStructure(MenuTitles.windowMenu());
      StandardActions.addWindowActions(column, this.registry);
      // Only this window menu structure gets the custom "windows" item.
      column.addCustomItem("windows");
      return column;
   }
}
