/*
 * Action set for a property window. It registers report actions and the window's close, settings,
 * minimize and maximize actions, bound through the PropertyTableConfig registry. install applies
 * the shortcuts, and updateProperties builds the menu bar through the config. dispose detaches
 * this panel from the listener that all instances share.
 */
package talvatra;

import com.miratra.app.gui.GuiContext;
import com.miratra.common.gui.StandardActions;
import org.jetbrains.annotations.NotNull;

final class PropertyPanel extends AbstractToolAction {
   /**
    * One static listener serves every instance, so each panel must be removed from it in dispose.
    */
   private static final ActionStateListener defaultLayout = new ActionStateListener();
   private final PropertyTableConfig model;

   public PropertyPanel(@NotNull ActionSource source, @NotNull PropertyTableConfig model, @NotNull KeyStrokeMappings keyStrokes, @NotNull DialogDisplayer displayer, @NotNull GuiContext guiContext) {
      super(model.getRegistry(), defaultLayout, keyStrokes);
      this.model = model;
      this.registerAction(ReportActions.KEY, ReportActions.create(this.getMenuContext(), model.getBinder(), model.getRegistry(), defaultLayout, guiContext, displayer));
      this.registerAction(StandardActions.CLOSE, source.getCloseAction());
      if (StandardActions.SHOW_SETTINGS) {
         this.registerAction(StandardActions.SETTINGS, source.getSettingsAction());
      }

      this.registerAction(StandardActions.MINIMIZE, source.getMinimizeAction());
      this.registerAction(StandardActions.MAXIMIZE, source.getMaximizeAction());
   }

   /**
    * Gives the registered actions their shortcuts; the window's actions are all registered by
    * then.
    */
   public void install() {
      this.applyKeyStrokes();
   }

   /**
    * The window is gone: its actions no longer take over changed shortcuts.
    */
   public void dispose() {
      defaultLayout.remove(this);
   }

   public void updateProperties(ActionSource source) {
      this.model.bind(this.getActionRegistry(), source);
   }
}
