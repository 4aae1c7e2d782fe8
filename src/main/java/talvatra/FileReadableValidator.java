/*
 * Accepts a file only if it exists, is not a directory and can be read, checked in that order so a
 * missing file is reported as missing rather than as unreadable. Each failure shows a warning
 * naming the file, and closing it with any option rejects through FileValidationCallback.
 * allowCreate plays no part here.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class FileReadableValidator implements FileValidator {
	private final String title;

	public FileReadableValidator(@NotNull String title) {
		this.title = title;
	}

	@Override
	public void validate(@NotNull File file, boolean allowCreate, @NotNull DialogDisplayer context, @NotNull ConfirmationCallback callback) {
		if (!file.exists()) {
			showDialog(callback, CheckboxMessageDialog.showWarning(title, "The file '" + file.getName() + "' does not exist.", "Please choose an existing one.", false, context));
		} else if (file.isDirectory()) {
			showDialog(callback, CheckboxMessageDialog.showWarning(title, "The selected '" + file.getName() + "' is no file.", "Please choose a file.", false, context));
		} else if (!file.canRead()) {
			showDialog(callback, CheckboxMessageDialog.showWarning(title, "The file '" + file.getName() + "' isn't readable.", "Please check the file system permissions.", false, context));
		} else {
			callback.onAccept();
		}
	}

	private void showDialog(ConfirmationCallback callback, BaseDialog dialog) {
		dialog.show(new FileValidationCallback(this, callback));
	}
}
