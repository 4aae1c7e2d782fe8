/*
 * Handles the answer to FileAccessValidator's create-directory prompt: affirm creates the missing
 * directories and accepts, cancel rejects.
 */
package talvatra;

import java.io.File;
import java.io.IOException;

class DirectoryCreationCallback extends OkCancelHandler {
	final File directory;
	final ConfirmationCallback callback;
	final DialogDisplayer context;
	final FileAccessValidator validator;

	DirectoryCreationCallback(FileAccessValidator validator, File parent, ConfirmationCallback callback, DialogDisplayer context) {
		this.validator = validator;
		this.directory = parent;
		this.callback = callback;
		this.context = context;
	}

	@Override
	protected void onAffirm() {
		try {
			FileUtils3.forceMkdirs(directory);
		} catch (IOException e) {
			// A failed creation shows a warning that rejects through ParentValidationCallback
			// whatever option closes it, so onAccept is not reached.
			BaseDialog dialog = CheckboxMessageDialog.showWarning(
					validator.title,
					DialogMessages.getCouldNotCreateDirectoryMessage(directory),
					DialogMessages.getCouldNotCreateDirectoryInfo(), false, context);
			validator.showDialog(callback, dialog);
			return;
		}
		callback.onAccept();
	}

	@Override
	protected void onCancel() {
		callback.onReject();
	}
}
