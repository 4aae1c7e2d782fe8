/*
 * Action that opens a repository browser window for its context; create also sets its name and
 * description from WindowActions.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class OpenAction extends Action2 {

	private final RepositoryBrowserContext operation;

	/**
	 * Only this factory sets the name and description; calling the constructor directly leaves
	 * both unset.
	 */
	public static Action2 create(RepositoryBrowserContext operation) {
		Action2 action = new OpenAction(operation);

		action.setName(WindowActions.getNewBrowserTitle());
		action.setDescription(WindowActions.getBrowseSummary());

		return action;
	}

	public OpenAction(@NotNull RepositoryBrowserContext operation) {
		this.operation = operation;
	}

	@Override
	protected void performAction() {
		// The false flag is passed through to openWindow unchanged.
		RepositoryBrowserWindow.openWindow(this.operation, false);
	}
}
