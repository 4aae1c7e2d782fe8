package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the given window handle; create also sets the display name and description.
 */
public final class OpenAction extends Action2 {

	private final WindowHandle operation;

	public static Action2 create(WindowHandle operation) {
		Action2 action = new OpenAction(operation);

		action.setName(WindowActions.openActionName());
		action.setDescription(WindowActions.openActionDescription());

		return action;
	}

	public OpenAction(@NotNull WindowHandle operation) {
		this.operation = operation;
	}

	@Override
	protected void performAction() {
		// The false flag is passed through to WindowOpener unchanged.
		WindowOpener.open(this.operation, false);
	}
}
