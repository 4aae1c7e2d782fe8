/*
 * Opens the native SWT directory dialog on the displayer's shell and hands the chosen directory to
 * a callback. A static lastDirectory, shared by all callers, is used when no start directory is
 * given and is replaced by each successful choice.
 */
package talvatra;

import java.io.File;

import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DirectoryChooser {
	private static File lastDirectory;

	public static void chooseDirectory(@Nullable File directory, @NotNull String message, DialogDisplayer displayer, ValueCallback callback) {
		chooseDirectory(directory, DialogMessages.getDirectoryChooserTitle(), message, displayer, callback);
	}

	public static void chooseDirectory(@Nullable File directory, @NotNull String title, @NotNull String message, DialogDisplayer displayer, ValueCallback callback) {
		SwtThreads.checkSwtThread();

		if (directory == null) {
			directory = lastDirectory;
		}

		Shell shell = displayer.getShell();
		if (shell == null) {
			// Without a shell no dialog opens and the callback is never called, so the caller gets
			// no answer.
			return;
		}

		Log2.assertTrue(!shell.isDisposed());

		DirectoryDialog dialog = new DirectoryDialog(shell, SWT.SHEET | SWT.PRIMARY_MODAL);
		dialog.setText(title);
		dialog.setMessage(message);

		// The filter path is set only when nearestDirectory returns a directory; otherwise the
		// native dialog keeps its own start location.
		File nearest = FileUtils3.nearestDirectory(directory);
		if (nearest != null) {
			dialog.setFilterPath(nearest.getAbsolutePath());
		}

		String result;
		// SWT returns null on cancel, which also skips the callback and leaves lastDirectory
		// unchanged.
		if ((result = dialog.open()) == null) {
			return;
		}

		File directoryFile = new File(result);
		DirectoryChooser.lastDirectory = directoryFile;
		callback.consume(directoryFile);
	}

	public static File getLastDirectory() {
		return lastDirectory;
	}

	public static void setLastDirectory(File file) {
		DirectoryChooser.lastDirectory = file;
	}


}
