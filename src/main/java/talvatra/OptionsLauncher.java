/*
 * Action that opens a fresh OptionsDialog for the same page each time showDialog runs, passing
 * itself wrapped in a DelayedAction.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class OptionsLauncher extends Action2 {
	final OptionsPage page;
	private final DialogDisplayer context;

	public OptionsLauncher(@NotNull OptionsPage page, @NotNull DialogDisplayer context) {
		this.page = page;
		this.context = context;
	}

	@Override
	protected void showDialog() {
		new OptionsDialog(page, context).show(new DelayedAction(this));
	}
}
