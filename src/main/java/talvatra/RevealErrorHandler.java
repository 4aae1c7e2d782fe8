/*
 * When revealing the settings directory fails, shows a dialog under the About dialog's title
 * asking the user to open it manually. The exception itself is not shown.
 */
package talvatra;

import java.io.File;
import java.io.IOException;

class RevealErrorHandler extends FileRevealer {

	final AboutTab owner;

	RevealErrorHandler(final AboutTab owner, final Callbacks reporter) {
		super(reporter);
		this.owner = owner;
	}

	@Override
	protected void onFailure(final IOException e, final File directory) {
		Dialogs.showDialog(this.owner.getTitle(), "Could not reveal the settings directory in the " + this.getDescription() + ".", "Please open it manually.", false, this.owner.getDisplayer());
	}
}
