/*
 * Static entry points for the application's message, question and confirmation dialogs, plus a
 * shared list of window icons. Calls that need an answer (confirm, showModal, showProgress,
 * askWithHint) build a DialogRunner subclass and block the caller until an option is chosen. The
 * other calls post a CheckboxMessageDialog to the UI thread with runAsync, give it the dummy
 * option handler and return at once.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public final class Dialogs {
	/**
	 * Raw list of Image objects; stays null until setIcons is called.
	 */
	private static List icons;

    public static Image[] getIcons() {
		// Builds a fresh array on every call, and an empty array when no icons were set.
		return icons != null ? (Image[])icons.toArray(new Image[icons.size()]) : new Image[0];
	}
	public static void setIcons( @NotNull final List images ) {
		// Copies the caller's list, so later changes to that list do not reach the stored icons.
		icons = new ArrayList(images);
	}
	public static boolean confirm( final String title, final String details, final String cancelText, final String rememberText, final boolean resizeable, @NotNull final DialogDisplayer callback ) {
		return new SimpleDialogRunner(title, details, cancelText, rememberText, resizeable, callback).isConfirmed();
	}
	public static void showMessage( final String title, final String message, final String rememberText, final boolean resizeable, @NotNull final DialogDisplayer callback ) {
		SwtThreads.runAsync(new Runnable() {
			@Override
			public void run() {
				CheckboxMessageDialog.showError(title, message, rememberText, resizeable, callback).show(DialogOptionHandler.DUMMY);
			}
		});
	}
	public static void showModal( final String title, final String details, final String cancelText, final boolean resizeable, @NotNull final DialogDisplayer callback ) {
		// Blocks until the dialog answers; the returned option is discarded.
		new ModalDialogRunner(title, details, cancelText, resizeable, callback).getOption();
	}
	public static void showQuestion( final String title, final String message, final String rememberText, final boolean resizeable, @NotNull final DialogDisplayer callback ) {
		SwtThreads.runAsync(new Runnable() {
			@Override
			public void run() {
				CheckboxMessageDialog.showInfo(title, message, rememberText, resizeable, callback).show(DialogOptionHandler.DUMMY);
			}
		});
	}
	public static void showProgress( final String title, final String details, final String cancelText, final boolean resizeable, @NotNull final DialogDisplayer callback ) {
		new ProgressDialogRunner(title, details, cancelText, resizeable, callback).getOption();
	}
	public static void showDialog( @NotNull final String title, @NotNull final String text, final String hintText, final boolean resizeable, @NotNull final DialogDisplayer callback ) {
		SwtThreads.runAsync(new Runnable() {
			@Override
			public void run() {
				CheckboxMessageDialog.showWarning(title, text, hintText, resizeable, callback).show(DialogOptionHandler.DUMMY);
			}
		});
	}
	public static void showSimple( @NotNull final String title, @NotNull final String text, final String hintText, final boolean resizeable, @NotNull final DialogDisplayer callback ) {
		// A null checkbox text makes HintDialogRunner set no checkbox label and report unchecked,
		// and the checkbox result is ignored here.
		askWithHint(title, text, hintText, null, resizeable, callback);
	}
	public static boolean askWithHint( @NotNull final String title, @NotNull final String text, final String hintText, final String checkboxText, final boolean resizeable, @NotNull final DialogDisplayer callback ) {
		// One-element array that lets HintDialogRunner write the checkbox state back from
		// handleOption, so it can be read once getOption returns.
		final boolean[] isChecked = new boolean[1];
		new HintDialogRunner(title, text, hintText, resizeable, callback, checkboxText, isChecked).getOption();
		return isChecked[0];
	}
}
