/*
 * Defines the merge window's actions and menus once, at construction. The Merge, Tools, View and
 * Window menus are built in that order into a MenuBuilder, and every action is also defined with
 * its display name in a shared KeyBindings registry. The private helpers add entries through
 * addAction, which puts the action id into the menu and registers it in that same registry.
 * WindowHost and ReportActions add further items to both. install later connects this model to
 * handlers supplied by an ActionSource.
 */
package talvatra;

import com.miratra.app.gui.Accelerators;
import com.miratra.app.gui.WindowHost;

public final class MergeActionSet {
   /**
    * These ids are public so other code can refer to the actions, and the same objects serve as
    * menu entries and registry keys.
    */
   public static final ActionId performMergeAction = ActionId.create("perform-merge");
   public static final ActionId revisionGraphAction = ActionId.create("revision-graph");
   public static final ActionId viewRecursivelyAction = ActionId.create("view-recursively");
   public static final ActionId windowDirectoriesAction = ActionId.create("window-directories");
   public static final ActionId windowFilesAction = ActionId.create("window-files");
   public static final ActionId windowUnresolvedSourcesAction = ActionId.create("window-unresolved-sources");
   private final KeyBindings actionRegistry = new KeyBindings();
   private final MenuBuilder menuModel = new MenuBuilder();

   public MergeActionSet() {
      this.menuModel.add(this.createMergeMenu());
      this.menuModel.add(this.createToolsMenu());
      this.menuModel.add(this.createViewMenu());
      this.menuModel.add(this.createWindowMenu());
      // Runs after all four menus are added, so it acts on the complete model.
      this.menuModel.removeEmpty();
   }

   public KeyBindings getActionRegistry() {
      return this.actionRegistry;
   }

   public MenuBuilder getMenuModel() {
      return this.menuModel;
   }

   /**
    * The source must fill the new handler registry before buildMenuBar reads it, which is why
    * bindHandlers comes first; the menu bar also gets the source's flags.
    */
   public void install(ActionRegistry items, ActionSource source) {
      ActionHandlerRegistry handlers = new ActionHandlerRegistry();
      source.bindHandlers(handlers);
      this.menuModel.buildMenuBar(items, handlers, source.getFlags());
   }

   private MenuStructure createMergeMenu() {
      MenuStructure menu = new MenuStructure(MenuLabels.getMergeMenuTitle());
      this.addAction(menu, revisionGraphAction, RevisionGraphStrings.getGraphTitle()).withIconAndTooltip(AppIcons.getRevisionGraph(), RevisionGraphStrings.getGraphLabel(), RevisionGraphStrings.getGraphDescription());
      menu.addSeparator();
      this.addAction(menu, performMergeAction, MergeTexts.performMergeLabel()).withIconAndTooltip(AppIcons.getMerge(), MergeTexts.mergeLabel(), MergeTexts.performMergeTooltip());
      menu.addSeparator();
      WindowHost.addMergeItems(menu, this.actionRegistry);
      return menu;
   }

   private MenuStructure createToolsMenu() {
      MenuStructure menu = new MenuStructure(MenuTitles.getToolsTitle());
      ReportActions.addTo(menu, this.actionRegistry);
      return menu;
   }

   private MenuStructure createViewMenu() {
      MenuStructure menu = new MenuStructure(MenuTitles.getViewTitle());
      // The View menu's own action gets an accelerator with the platform primary modifier, plus an
      // icon and tooltip, before WindowHost adds its view items.
      this.addAction(menu, viewRecursivelyAction, DiffTexts.getViewRecursivelyLabel()).withKeyCode(48, Accelerators.primaryModifier).withIcon(AppIcons.getSmallViewRecursive(), DiffTexts.getViewRecursivelyTooltip());
      WindowHost.addViewItems(menu, this.actionRegistry);
      return menu;
   }

   private MenuStructure createWindowMenu() {
      MenuStructure menu = new MenuStructure(MenuTitles.getWindowTitle());
      WindowHost.addWindowItems(menu, this.actionRegistry);
      // The window-switching actions are added after WindowHost's items, and each gets a pair of
      // key strokes given as raw codes.
      this.addAction(menu, windowDirectoriesAction, "Directories").withKeyStrokePair(49, 4325376, 49, 393216);
      this.addAction(menu, windowFilesAction, "Files").withKeyStrokePair(50, 4325376, 50, 393216);
      this.addAction(menu, windowUnresolvedSourcesAction, "Unresolved Sources").withKeyStrokePair(51, 4325376, 51, 393216);
      menu.addSeparator();
      menu.addCustomItem("windows");
      return menu;
   }

   /**
    * Adds the action id to the menu, defines it under the given name in actionRegistry and returns
    * the builder for chaining icon, tooltip or key settings. A null argument fails with
    * IllegalArgumentException naming its position 0, 1 or 2.
    */
   private KeyBindingBuilder addAction(final MenuStructure menu, final ActionId actionId, final String name) {
      if(menu == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(actionId == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else if(name == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
         menu.addAction(actionId);
         KeyBindingBuilder builder = this.actionRegistry.defineAction(actionId, name);
         if(builder == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return builder;
         }
      }
   }
}
