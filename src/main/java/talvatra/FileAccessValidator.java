/*
 * Checks a file chosen for writing and answers through ConfirmationCallback, possibly after a
 * dialog. A directory path is refused with a warning. A missing parent triggers a prompt to create
 * it, answered by DirectoryCreationCallback. An existing parent accepts at once, or, when
 * allowCreate is set, asks before overwriting an existing file.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class FileAccessValidator implements FileValidator {
	final String title;

	public static FileValidator create(String title) {
		return new FileAccessValidator(title);
	}

	public static void validateExisting(File file, String title, DialogDisplayer context, ConfirmationCallback callback) {
		// Nothing exists to overwrite, so accept without any dialog.
		if (!file.exists()) {
			callback.onAccept();
			return;
		}

		BaseDialog dialog = new TimedConfirmDialog(
				title,
				DialogMessages.getOverwriteFileMessage(file),
				DialogMessages.getOverwriteFileInfo(),
				DialogMessages.getOverwriteButton(), true, null, context);
		dialog.show(new ProceedCallback(callback));
	}

	private FileAccessValidator(@NotNull String title) {
		this.title = title;
	}

	@Override
	public void validate(@NotNull File file, boolean allowCreate, @NotNull DialogDisplayer context, @NotNull ConfirmationCallback callback) {
		// Made absolute so getParentFile below returns a parent even for a bare relative name such
		// as out.txt.
		file = file.getAbsoluteFile();

		if (file.isDirectory()) {
			showDialog(callback, CheckboxMessageDialog.showWarning(title, DialogMessages.getDirectorySpecified(), DialogMessages.getDirectorySpecifiedInfo(), false, context));
			return;
		}

		File parent = file.getParentFile();
		if (parent.exists()) {
			// allowCreate false accepts without the overwrite check; only allowCreate true goes
			// through validateExisting.
			if (!allowCreate) {
				callback.onAccept();
			} else {
				validateExisting(file, title, context, callback);
			}
		} else {
			BaseDialog dialog = new TimedConfirmDialog(title,
					DialogMessages.getCreateDirectoryMessage(parent),
					DialogMessages.getCreateDirectoryInfo(),
					DialogMessages.getCreateButton(), false, null, context);
			dialog.show(new DirectoryCreationCallback(this, parent, callback, context));
		}
	}

	/**
	 * Package-visible so DirectoryCreationCallback can reuse it; any option on the shown dialog
	 * rejects.
	 */
	final void showDialog(ConfirmationCallback callback, BaseDialog dialog) {
		dialog.show(new ParentValidationCallback(this, callback));
	}
}
