/*
 * Action set of the annotate window. It wires report, menu, panel and options handlers, and binds
 * each revision command to a handler over the shared RevisionSourceProvider. When the operation
 * context's log fetcher is disabled, every revision command receives null instead of a handler.
 * setDetailed and runAction then forward to the provider and to RevisionActions' menu dispatch.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class AnnotateTab extends AbstractToolAction
{
	/**
	 * Static, so one settings object is shared by every instance and handed to both the base class
	 * and the report handler.
	 */
	private static final ToolActionSettings helper = new ToolActionSettings();
	private final RevisionActions actions;
	private final RevisionSourceProvider sourceProvider;
	
	public AnnotateTab(@NotNull final AnnotateDialog dialog, @NotNull final LogOperationContext operationContext, @NotNull final ActionSource source, @NotNull final RevisionActions actions, @NotNull final KeyStrokeMappings mappings, @NotNull final RevisionSourceProvider sourceProvider, final AnnotatePanel panel, final TextComponentViewSettings editors, @NotNull final DialogDisplayer displayer, @NotNull final com.miratra.app.gui.GuiWindow window)
	{
		super(actions.getKeyBindings(), AnnotateTab.helper, mappings);
		this.actions = actions;
		this.sourceProvider = sourceProvider;
		this.addAction(ReportActions.REPORT, ReportActions.createHandler(this.getItems(), actions.getMenuBuilder(), actions.getKeyBindings(), AnnotateTab.helper, window, displayer));
		MenuFactory.populateMenu(source, operationContext.getHost().getFrame(), this, panel, displayer);
		this.addAction(ActionBinder.PANEL_ACTION, new PanelActionHandler(panel, displayer));
		this.addAction(ActionBinder.OPTIONS_ACTION, OptionsPanel.create(panel, editors, displayer));
		// Read once during construction; the revision commands bound below keep whatever handler
		// or null this value chose.
		final boolean enabled = operationContext.getLogFetcher().isEnabled();
		this.performAction(RevisionActions.SHOW_FILE_CHANGES, enabled ? new ShowFileChangesAction(sourceProvider, dialog.getDialogSupport(), operationContext, displayer) : null);
		this.performAction(RevisionActions.SHOW_REVISION_CHANGES, enabled ? new ShowRevisionChangesAction(sourceProvider, dialog.getDialogSupport(), operationContext, displayer) : null);
		this.performAction(RevisionActions.NEXT, enabled ? new NextRevisionAction(sourceProvider) : null);
		this.performAction(RevisionActions.PREVIOUS, enabled ? new PreviousRevisionAction(sourceProvider) : null);
		this.performAction(RevisionActions.FIRST, enabled ? new FirstRevisionAction(sourceProvider) : null);
		this.performAction(RevisionActions.LAST, enabled ? new LastRevisionAction(sourceProvider) : null);
		this.performAction(RevisionActions.PRECEDING_LINE, enabled ? new PrecedingLineAction(sourceProvider, dialog) : null);
	}
	
	public void setDetailed(final boolean detailed)
	{
		// Activation state lives in the provider, which all of the navigation handlers share.
		this.sourceProvider.setActive(detailed);
	}
	
	public void runAction(final ActionSource source)
	{
		// Builds the menu bar from this tab's registry and the handlers the source registers.
		this.actions.dispatch(this.getRegistry(), source);
	}
}
