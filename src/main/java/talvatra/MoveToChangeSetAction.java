/*
 * Handles the move-to-change-set command by opening a CheckoutDialog for the current project.
 * performMove collects the current URL, the project state from the workspace and the callbacks,
 * shows the dialog, and attaches a MoveToChangeSetTask. When the user confirms, that task calls
 * the dialog's finish with the workspace held in the action field.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class MoveToChangeSetAction extends BaseActionHandler
{
	private final CheckoutSettingsHolder store;
	private final SvnFieldContext resolver;
	private final ActionContext changeSetSource;
    /**
     * Package-visible so MoveToChangeSetTask can pass it to the dialog's finish method.
     */
    final ProjectWorkspace action;

    public MoveToChangeSetAction( @NotNull ActionState actionState, @NotNull CheckoutSettingsHolder settingsStore,
								  @NotNull SvnFieldContext svnFieldContext,
								  @NotNull ActionContext actionContext, @NotNull ProjectWorkspace actionHandler )
	{
		super( actionState );
		store = settingsStore;
		resolver = svnFieldContext;
        changeSetSource = actionContext;
        action = actionHandler;
		updateEnabledState();
	}

	@Override
	protected void execute( @NotNull ActionState state )
	{
		performMove( state );
	}

	protected void performMove( @NotNull ActionState actionState_ )
	{
		// The displayer for the dialog is taken from the context's getSettings call.
		DialogDisplayer displayer = changeSetSource.getSettings();

		ProjectActions actionHandlerDelegate = action.getProjectActions();
		// The fourth argument is passed as null. The URL may also be null when there is no current
		// project state, as resolveUrl shows.
		CheckoutDialog fileResolveDialog = new CheckoutDialog( resolveUrl( changeSetSource ),
                                                               actionHandlerDelegate.hasProject(),
                                                               actionHandlerDelegate.getProjectGroups(),
																null,
																changeSetSource.getCallbacks(),
																store, resolver, displayer );
        fileResolveDialog.show( new MoveToChangeSetTask( this, fileResolveDialog ) );
	}

	private RepoUrl resolveUrl( ActionContext changeSetSource2 )
	{
		ProjectState retVal = changeSetSource2.getChangeEvent();
		// Yields null when no change event exists, instead of asking ProjectState for a URL.
		return retVal != null ? ProjectState.getUrl( retVal ) : null;
	}
}
