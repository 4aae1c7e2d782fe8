/*
 * Menu action that flushes the workspace when run and builds the Tools menu on demand. fillMenu
 * puts the concrete tool actions into a ToolsTask first. It then walks the menu bar model with a
 * ToolsTaskFilter that adds inert placeholders for ids that have no action, runs the task, and
 * builds the menu into the supplied SWT Menu through a registry with "tools" and "windows"
 * handlers. confirmExit shows a timed confirmation dialog and always returns false.
 */
package talvatra;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Menu;

import com.miratra.app.gui.SwtThreads;

final class ToolsMenuAction extends MenuAction {
  private final ApplicationContext context;
  private final ActionStateListener actionHost;
  private final KeyBindings toolsLookup;

  public ToolsMenuAction(ApplicationContext context, ActionStateListener actionHost, KeyBindings toolsLookup) {
    super(BuildInfo2.getVersion());
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if (actionHost == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else if (toolsLookup == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else {
      this.context = context;
      this.actionHost = actionHost;
      this.toolsLookup = toolsLookup;
    }
  }

  @Override
  public void run() {
    this.context.flushWorkspace();
  }

  @Override
  public void onSelected(LocatorConfig config) {
  }

  @Override
  public void fillMenu(Menu menu, LocatorConfig config) {
    if (menu == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      DialogDisplayer displayer = SwtThreads.getIdleTasks().getDefaultDisplayer();
      ToolMenuDefaults defaults = this.context.getDefaults();
      ToolsTask task = new ToolsTask(this.toolsLookup, this.actionHost, this.context.getJobRunner().getMainFrameAccelerators());
      // The real actions go in before the visit, so the filter's findAction sees them and does not
      // replace them with placeholders.
      task.put(ActionIds.projectManager, ManageProjectsCommand.create(this.context.getOperationSource(), displayer));
      task.put(MenuActionIds.FIRST_TOOL, defaults.getFirstTool());
      task.put(MenuActionIds.SECOND_TOOL, defaults.getSecondTool());
      Action2 thirdTool = defaults.getThirdTool();
      // The first and second tools are always put, but the third is put only when defaults provide
      // one.
      if (thirdTool != null) {
        task.put(MenuActionIds.THIRD_TOOL, thirdTool);
      }

      // Ids in this set are passed over by the filter, so they get no NoopTask placeholder.
      Set allowedActions = new HashSet();
      allowedActions.add(MenuActionIds.CUSTOM_TOOLS);
      allowedActions.add(ActionIds.preferences);
      allowedActions.add(ActionIds.helpAbout);
      allowedActions.add(ActionIds.licenseAgreement);
      allowedActions.add(ActionIds.debugAllocateMemory);
      allowedActions.add(ActionIds.debugCreateThreadDumps);
      allowedActions.add(ActionIds.debugCreateHeapDump);
      allowedActions.add(ActionIds.debugEndlessOperation);
      allowedActions.add(ActionIds.debugLogFileMonitorEvents);
      allowedActions.add(ActionIds.debugRunGc);
      allowedActions.add(ActionIds.debugThrowVisibleException);
      allowedActions.add(ActionIds.debugThrowSilentException);
      MenuBuilder builder = this.context.getEventBus2().getStartup().getMenuBar();
      builder.visit(new ToolsTaskFilter(this, allowedActions, task));
      // The task runs after the visit, so it already includes the placeholders when the menu is
      // built from its actions.
      task.run();
      MenuRegistrar registrar = this.buildToolsMenu("tools", this.context.getToolLookup(), config);
      builder.buildMenu(task.getActions(), registrar, new MenuSupplier(this, menu));
    }
  }

  @Override
  public boolean confirmExit(ExitReason reason, ViewFrame frame, Runnable runnable) {
      if (reason == null) {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if (frame == null) {
          throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else if (runnable == null) {
          throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
        // The frame is prepared before the dialog is shown, and the caller's runnable goes to the
        // dialog wrapped in a RunnableTask.
        frame.prepareExit();
        String action = SystemInfo.isMac() ? "Quit" : "Exit";
        // For example, outside macOS with RUNNING_PROCESSES the text is "Processes are still
        // running. Exiting now will forcible stop them which might cause data-loss!". Any other
        // reason gives "There are unsaved changes which would be lost when exiting now!".
        String message = reason == ExitReason.RUNNING_PROCESSES ? "Processes are still running. " + action + "ing now will forcible stop them which might cause data-loss!" : "There are unsaved changes which would be lost when " + action.toLowerCase() + "ing now!";
        DialogDisplayer displayer = SwtThreads.getIdleTasks().getDefaultDisplayer();
        TimedConfirmDialog dialog = new TimedConfirmDialog(action, "Do you really want to " + action.toLowerCase() + " TalvaTra?", message, "Force " + action, true, null, displayer);
        dialog.show(new RunnableTask(this, runnable));
        // Returning false does not wait for the dialog; what happens next depends on the dialog's
        // RunnableTask.
        return false;
      }
    }

  private MenuRegistrar buildToolsMenu(String name, ToolLookup toolLookup, LocatorConfig m) {
    // The menu handler is registered under the given name ("tools" from fillMenu), with a second
    // handler registered under "windows".
    ActionHandlerRegistry registry = new ActionHandlerRegistry();
    registry.registerHandler(name, new DisabledMenuItemsFiller(this, toolLookup));
    registry.registerHandler("windows", new MenuPopulator(this, m));
    return registry;
  }
}
