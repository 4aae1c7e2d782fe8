/*
 * Message dialog whose editors are checked by a ValidationSession, with editors registered through
 * getHandler. After createContents builds the widgets, the session refreshes changed editors,
 * validates them all and only then is turned on. From then on the change listener re-validates on
 * each edit, until disposeShell turns the session off again.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public abstract class ValidatedDialog extends MessageDialog {

	private final EditorValidator session;

	/**
	 * Given to editors whose change can affect whether the dialog is valid; re-validates every
	 * editor while the session is enabled.
	 */
	protected final EditorValueListener changeListener = editor -> {
		if (ValidatedDialog.this.session.enabled) {
			isValid();
		}
	};

	protected ValidatedDialog(final int type, final String title, final String msg, final DialogDisplayer displayer) {
		this(type, title, msg, null, displayer);
		if (displayer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
	}

	protected ValidatedDialog(final int type, final String title, final String msg, final Image image, final DialogDisplayer displayer) {
		super(type, title, msg, image, displayer);
		if (displayer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		this.session = new ValidationSession(this, getShell());
	}

	@Override
	protected void createContents(final Shell parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		super.createContents(parent);
		// The session is enabled only after the first full validation, so later edits re-validate
		// through changeListener.
		this.session.refreshChanged();
		this.session.validateAll();
		this.session.setEnabled(true);
	}

	@Override
	protected void disposeShell(final int returnCode) {
		// Disabled before the shell goes, so no validation reaches disposed widgets.
		this.session.setEnabled(false);
		super.disposeShell(returnCode);
	}

	protected final EditorRunner getHandler() {
		return this.session.getHandle();
	}

	/**
	 * Validates with a null argument and returns the result; changeListener calls it on edits.
	 */
	public final boolean isValid() {
		return this.session.validate((String)null);
	}

	/**
	 * Hook the session runs after each editor passes the base validation; an AppException thrown
	 * here propagates out of validateEditor.
	 */
	protected void initialize() throws AppException {
	}
}
