/*
 * Owns the Output tool window's table, tree controller, output view and toolbar. OutputTab creates
 * these widgets and writes them straight into the package-private fields. Most methods dereference
 * those fields, so they can only be called after the tab's header and content have been created;
 * earlier calls fail with NullPointerException.
 */
package talvatra;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.PopupMenuHandler;
import org.eclipse.swt.widgets.ToolBar;

public final class OutputPanel
{
	final LogHost context;
	final ActionContext parent;
	/**
	 * Assigned by OutputTab.createContent, along with controller and output.
	 */
	SingleColumnTable window;
	CacheTree controller;
	OutputView output;
	/**
	 * Assigned by OutputTab.createHeader; configureToolBar depends on it.
	 */
	ToolBar toolBar;
	private PanelController settings;

	public OutputPanel(final LogHost context, final ActionContext parent)
	{
		this.context = context;
		this.parent = parent;
	}

	public OutputView getOutput()
	{
		return output;
	}

	/**
	 * The controller of the output list, which offers the chosen entry to the list's actions.
	 * Needs the window, so this must follow tab content creation.
	 */
	public PanelController getSettings()
	{
		if (settings == null)
		{
			// parent fills several constructor roles at once; the controller is created on first
			// call and reused afterwards.
			settings = new PanelController(window, context, parent, parent, parent, parent.getRepositoryTree(), parent, null);
		}
		return settings;
	}

	public void setContextMenuListener(final PopupMenuHandler handler)
	{
		if (handler == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// The copy action comes from the table itself, so copying works on whatever the table
		// currently selects.
		final Action2 state = window.createCopyAction();
		window.setContextMenu(new OutputContextMenuListener(this, handler, state));
	}

	public void restoreState(final Action2 command)
	{
		window.setDoubleClickCommand(command);
	}

	public Action2 saveState()
	{
		return controller.getRefresher();
	}

	public ItemRoot createAction(final RunContext parameters)
	{
		return ProgressFactory.create(controller, window, parameters, output.getView());
	}

	public void show()
	{
		setVisible(true);
	}

	public void hide()
	{
		// The controller is refreshed with false before the panel is hidden.
		controller.refresh(false);
		setVisible(false);
	}

	void setVisible(final boolean visible)
	{
	}

	public MultiComponentPanel createTab(final FocusManager focusManager)
	{
		return new OutputTab(this, "output", "Output", focusManager, focusManager);
	}

	public void configureToolBar(final DefaultActionRegistry registry)
	{
		// Entries appear in call order: stop, then the spacer update, then clear.
		final StretchingToolBar bar = new StretchingToolBar(toolBar, false, false);
		bar.addEntry(registry.getAction(ActionIds.editStop));
		bar.updateSpacer(false);
		bar.addEntry(registry.getAction(ActionIds.outputClear));
	}
}
