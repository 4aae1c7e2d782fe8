/*
 * Asks whether a working-copy tag or branch commit should include local changes, showing the note
 * text built by WorkingCopyTagOperation.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class LocalChangesPrompt extends DialogRunner {

	final String title;

	final String kindName;

	/**
	 * Converted to text only when the dialog is created, so everything appended before then is
	 * shown.
	 */
	final StringBuilder message;

	final WorkingCopyTagOperation operation;

	LocalChangesPrompt(WorkingCopyTagOperation operation, String title, String kindName, StringBuilder message) {
		super();
		this.operation = operation;
		this.title = title;
		this.kindName = kindName;
		this.message = message;
	}

	@NotNull
	@Override
	protected BaseDialog createDialog() {
		// kindName is "tag" or "branch" as chosen by WorkingCopyTagOperation and goes into the
		// question text.
		ConfirmationDialog dialog = new ConfirmationDialog(title, "Do you want to commit local changes together with the " + kindName + " creation commit?", message.toString(), "With local changes", "Only pristine", !operation.branch, true, operation.parentContext);
		if(dialog == null)
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return dialog;
	}
}
