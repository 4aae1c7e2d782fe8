/*
 * Affirm button action of AddTagDialog: builds the dialog's operation with its flag, then closes
 * the dialog.
 */
package talvatra;

class TagNameField extends Action2 {
	private final boolean repositoryMode;
	final AddTagDialog dialog;

	public TagNameField(AddTagDialog dialog, String message, boolean repositoryMode) {
		super();
		this.dialog = dialog;
		this.repositoryMode = repositoryMode;
		setText(message);
	}

	@Override
	protected void run() {
		// repositoryMode is what createOperation receives as branchNotTag.
		if (!dialog.createOperation(repositoryMode)) {
			return;
		}
		dialog.close(2);
	}
}
