/*
 * Builds a dialog with two affirmative actions, Merge and Preview, plus a cancel option. Both
 * affirmative actions call the dialog's OK handling. Each one first writes its own flag into
 * inProgress: Preview writes true and Merge writes false. Subclasses read isInProgress to tell
 * which button was pressed. Validation enables or disables the two affirmative actions together.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractRunDialog extends ValidatedDialog {
	/**
	 * Created with dryRun false, so pressing Merge leaves inProgress false before performOk runs.
	 */
	private final Action2 okAction = createAction(MergeDialogTexts.getMergeButton(), false);
	private final Action2 applyAction;
	boolean inProgress;

	protected AbstractRunDialog(final String title, final String message, @NotNull final ActionContext context, final Image icon, @NotNull final DialogDisplayer displayer) {
		super(2160, title, message, icon, displayer);
		// The Preview action passes true, so pressing it sets inProgress to true before performOk.
		applyAction = EditableCopy.editableCopy(createAction(MergeDialogTexts.getPreview(), true), context.getExpirable());
	}

	@Override
	protected void addButtons(@NotNull final ButtonBar buttons) {
		final Button okButton = buttons.addAction(okAction, ButtonRole.AFFIRMATION);
		buttons.addAction(applyAction, ButtonRole.AFFIRMATION);
		buttons.addAction(new DialogOptionAction(this, DialogMessages.getCancel(), -1), ButtonRole.CANCEL);
		// The Merge button, not Preview, is the default, so the default key press runs with
		// inProgress false.
		setDefaultButton(okButton);
	}

	@Override
	protected void setOkEnabled(final boolean enabled) {
		okAction.setEnabled(enabled);
		applyAction.setEnabled(enabled);
	}

	public final boolean isInProgress() {
		return inProgress;
	}

	private Action2 createAction(final String text, final boolean dryRun) {
		return new DialogActionWrapper(this, text, dryRun);
	}
}
