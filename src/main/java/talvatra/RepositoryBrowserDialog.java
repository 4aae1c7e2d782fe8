/*
 * Lets the user pick a repository file or directory through an embedded RepositoryBrowserState and
 * keeps the result after OK. The constructor checks its arguments, builds the browser state with
 * itself as both Activatable and shell, and sets the title, the stored size and the button labels.
 * createContent builds the control, then installs the selection callback and a listener that
 * refreshes the message from getValidationError. performOk re-checks the selection against the
 * allowed kinds and stores path, URL and revision, which the getters return.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Dialog to select directory or file from a repository.
 */
public final class RepositoryBrowserDialog extends MessageDialog implements Activatable {

	/**
	 * Owns the repository controller and the progress controller, and answers every selection, URL
	 * and revision query.
	 */
	private final RepositoryBrowserState content;

	private final LocationTarget selectionCallback;
	private final boolean allowsFiles;
	private final boolean allowsDirectories;

	/**
	 * These three are set only in performOk. Until then getPath and getSelectedEntry throw, and
	 * getRevision returns null.
	 */
	private RepoUrl selectedEntry;
	private RepositoryPath selectedTarget;
	private Long revision;

	public RepositoryBrowserDialog(LocationTarget selectionCallback, boolean allowFiles, boolean allowDirectories, Callbacks callbacks, SvnFieldContext fieldContext, DialogDisplayer displayer) {
		super(
				268437616,
				RepositoryBrowserTexts.getSelectPrompt(allowFiles, allowDirectories),
				RepositoryBrowserTexts.getCreateDirHint(),
				displayer
		);

		// Java requires the super call first, so these null checks run only after the superclass
		// constructor has already received the texts and displayer.
		if (selectionCallback == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		if (callbacks == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}

		if (fieldContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}

		if (displayer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}

		this.selectionCallback = selectionCallback;

		this.allowsFiles = allowFiles;
		this.allowsDirectories = allowDirectories;

		// This dialog is passed twice: as the Activatable, so busy changes reach setActive, and as
		// the BaseDialog shell.
		content = new RepositoryBrowserState(allowDirectories, this, callbacks, fieldContext, this, displayer);

		setTitle(RepositoryBrowserTexts.getTitle());

		// Restores the size stored under this key through the UI context, falling back to 700.
		loadSizeStateWithDefault("repositoryBrowserDialog", 700, fieldContext.getUiContext());

		getOkAction().setText(RepositoryBrowserTexts.getSelectLabel());
		getCancelAction().setText(DialogMessages.getClose());
	}

	@Override
	public void setActive(boolean active) {
		// Inverted: a true flag disables OK. BrowserToggle.onBusyChanged forwards its flag here.
		getOkAction().setEnabled(!active);
	}

	@Override
	protected boolean isContentStretched() {
		// The tree and the table take the dialog's size, which is kept between uses.
		return true;
	}

	@Override
	protected Control createContent(Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		Control control = content.createControl(parent);
		// Runs after createControl, which has called initTree and attachStatus on the picker that
		// these two calls then reach through the controller.
		content.setSelectionCallback(selectionCallback);
		content.addChangeListener(new ErrorMessageUpdater(this));
		if (control == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return control;
	}

	@Override
	protected void onOpened() {
		super.onOpened();
		// Starts with no message text. The second argument is true only if the initial selection
		// already passes getValidationError.
		showMessage(null, getValidationError() == null);
	}

	@Override
	protected void performOk() {
		TypedPath selection = content.getSelection();
		// Example: in a files-only dialog (allowsDirectories false), a directory selection fails
		// the middle test, so performOk throws BugException and nothing is stored.
		if (selection == null || !allowsDirectories && !selection.isDirectory() || !allowsFiles && selection.isDirectory()) {
			throw new BugException();
		}
		selectedEntry = content.getSelectedEntry();
		selectedTarget = selection.getPath();
		// Revision is read from the controller at OK time and kept, so later browsing does not
		// change it.
		revision = content.getRevision();
		super.performOk();
	}

	/**
	 * Throws if called before performOk has stored a selection.
	 */
	public RepositoryPath getPath() {
		RepositoryPath path = selectedTarget;
		if (path == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return path;
	}

	/**
	 * @return Complete URL which was selected.
	 */
	public RepoUrl getSelectedEntry() {
		RepoUrl entry = selectedEntry;
		if (entry == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return entry;
	}

	/**
	 * Null before performOk. Afterwards it holds the value the controller reported at OK time.
	 */
	public Long getRevision() {
		return revision;
	}

	final String getValidationError() {
		TypedPath selection = content.getSelection();
		// Same acceptance test as performOk; keep the two in sync.
		if (selection == null || !allowsDirectories && !selection.isDirectory() || !allowsFiles && selection.isDirectory()) {
			// The message is chosen from the two allow flags alone, whatever is currently
			// selected.
			if (!allowsDirectories) {
				return RepositoryBrowserTexts.getSelectDirectoryMessage();
			}
			if (!allowsFiles) {
				return RepositoryBrowserTexts.getSelectFileMessage();
			}
			return RepositoryBrowserTexts.getSelectFileOrDirMessage();
		}
		return null;
	}

}
