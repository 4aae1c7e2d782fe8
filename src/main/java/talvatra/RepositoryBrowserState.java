/*
 * Holds the repository controller and progress controller behind the browser dialog and answers
 * its queries. The constructor wires them both ways. The controller gets a BrowserCallbacks that
 * forwards to this state's progress controller, and that controller is a BrowserToggle that
 * updates the dialog and the controller's editability when busy changes. Selection is read through
 * the picker's status panel, and revision and URL come from the controller.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class RepositoryBrowserState {

	/**
	 * Package-visible so BrowserToggle can switch its editability.
	 */
	final RepositoryController model;
	/**
	 * Read by BrowserCallbacks.accept. Its cancel action becomes the panel's stop entry.
	 */
	final ProgressController panel;

	private final boolean allowsDirectories;

	public RepositoryBrowserState(boolean allowsDirectories, Activatable dialog, Callbacks callbacks, SvnFieldContext fieldContext, BaseDialog shell, DialogDisplayer displayer) {
		if (dialog == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		if (callbacks == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}

		if (fieldContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}

		if (shell == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}

		if (displayer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}

		this.allowsDirectories = allowsDirectories;
		// The model is created before panel is assigned. BrowserCallbacks reads panel only inside
		// accept.
		this.model = RepositoryController.create(new BrowserCallbacks(this), fieldContext, displayer);
		this.panel = new BrowserToggle(this, callbacks, shell, dialog);
	}

	/**
	 * @return Selected file or directory, null if not selected.
	 */
	public TypedPath getSelection() {
		BrowserNode node = getCurrentItem();
		// A node counts as a directory only when it is a RepositoryNode, and any other node type
		// is reported as a file. The result is null when the status panel has no selected node.
		return node != null ? new TypedPath(node.getPath(), node instanceof RepositoryNode) : null;
	}

	public Long getRevision() {
		return model.getRevision();
	}

	/**
	 * Creates and returns the browser control.
	 */
	public Control createControl(Composite parent) {
		// Passes no extra panel, enables revision support, and hands allowsDirectories in as the
		// cancelAllowed flag.
		return RepositoryBrowserPanelBuilder.create(model, null, true, allowsDirectories, panel.getCancelAction(), parent);
	}

	/**
	 * Adds a change listener to the status panel of the picker.
	 */
	public void addChangeListener(ChangeListener10 listener) {
		if (listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		model.getPicker().getStatusPanel().addChangeListener(listener);
	}

	/**
	 * @param callback
	 *            Selection callback, never <code>null</code>.
	 */
	public void setSelectionCallback(LocationTarget callback) {
		if (callback == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// The second argument to open is always null from here.
		model.open(callback, null);
	}

	public RepoUrl getSelectedEntry() {
		return model.getUrl();
	}

	/**
	 * Reads through the picker's status panel on each call, so it reflects the latest selection.
	 */
	private BrowserNode getCurrentItem() {
		return model.getPicker().getStatusPanel().getSelectedNode();
	}

}
