/*
 * Binds the output window's commands to their handlers: window commands (close, minimize where
 * supported, zoom, next window) come from the action source, while compare, log and stop get
 * handlers built on the panel controller, and new-window, repository-browser and
 * transaction-window commands come from the selection source. All are registered into the action
 * map the base class builds from the command actions, shared key strokes and one static binding
 * registry. The owning dialog then asks for a popup handler, a toolbar and state updates over that
 * same map.
 */
package talvatra;

import java.util.Map;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

public final class OperationContent extends ActionBindings
{
	// Fields =================================================================

	private static final ActionBindingsConfig REGISTRY = new ActionBindingsConfig();
	/**
	 * The close action; the dialog re-enables it once no task is pending.
	 */
	private final Action2 actionGroup;
	private final CommandActions actions;

	// Life Cycle =============================================================

	public OperationContent(final PanelController panelController, final ActionSource actionGroup, final CommandActions actions, final KeyStrokeMappings shortcuts, final SelectionSource selection, final LogOperationContext compareCallback, final PanelFactory panelHelper, final LocatorConfig windowPreferences, final Map runningOperations, final Callbacks app, final DialogDisplayer eventHandler, final com.miratra.app.gui.ImageProvider images)
	{
		// The static registry is shared by every instance and also passed to the report actions.
		super(actions.getActions(), REGISTRY, shortcuts);
		this.actions = actions;

		registerAction(ReportActions.KEY, ReportActions.create(getActionContext(), actions.getMenus(), actions.getActions(), REGISTRY, images, eventHandler));
		this.actionGroup = actionGroup.getCloseAction();
		registerAction(com.miratra.app.gui.WindowHost.CLOSE, this.actionGroup);
		// Minimize is bound only on platforms where the window host supports it.
		if (com.miratra.app.gui.WindowHost.MINIMIZE_SUPPORTED)
		{
			registerAction(com.miratra.app.gui.WindowHost.MINIMIZE, actionGroup.getMinimizeAction());
		}
		registerAction(com.miratra.app.gui.WindowHost.ZOOM, actionGroup.getZoomAction());
		registerAction(com.miratra.app.gui.WindowHost.NEXT_WINDOW, actionGroup.getNextWindowAction());

		performAction(CommandActions.compareCommand, TreeActionFactory.create(panelController, eventHandler, panelHelper, windowPreferences, app));
		performAction(CommandActions.logCommand, PropertyUpdateNode.create(panelController, compareCallback, eventHandler));
		// The stop handler reads the dialog's running-task map, which holds the cancel toggle of
		// each running task.
		performAction(CommandActions.stopCommand, new RunningCommandsController(runningOperations, panelController, eventHandler));
		registerAction(CommandActions.windowNewCommand, selection.windowNewAction());
		registerAction(CommandActions.windowRepositoryBrowserCommand, selection.windowRepositoryBrowserAction());
		performAction(CommandActions.windowShowTransactionWindowCommand, selection.windowTransactionAction());
	}

	// Services ===============================================================

	public Action2 getActionGroup()
	{
		return actionGroup;
	}

	public com.miratra.app.gui.PopupMenuHandler createHandler()
	{
		// Menu entries are resolved against the same action map as the toolbar and key strokes.
		return new CommandMenuInitializer(this, getActionMap());
	}

	public void updateState(final ActionSource actions)
	{
		// Adds the source's items to the existing action map; the dialog calls this after install.
		this.actions.addItem(getActionMap(), actions);
	}

	public Control createToolBar(final Shell parent)
	{
		// Toolbar layout: stop, a separator, then compare and log, each bound to its action from
		// the map.
		final ToolBarStructure struct = new ToolBarStructure();

		struct.addButton(CommandActions.stopCommand);
		struct.addSeparator(false);
		struct.addButton(CommandActions.compareCommand);
		struct.addButton(CommandActions.logCommand);

		final ToolBar control = com.miratra.app.gui.WidgetFactory.getOrCreateToolBar(parent);
		struct.bindItems(new StretchingToolBar(control, true, false), getActionMap());

		return control;
	}

	// End: Services ==========================================================
}
