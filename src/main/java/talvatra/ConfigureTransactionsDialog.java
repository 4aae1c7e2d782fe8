/*
 * Lets the user edit the list of extra watched repository locations in a message dialog. The
 * constructor builds a WatchedLocationsEditor and restores the stored dialog size. Once the shell
 * exists, the editor is filled from the list. On OK, the editor's entries are written back into
 * that same list before the base OK handling runs.
 */
package talvatra;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.UiContext;

final class ConfigureTransactionsDialog extends MessageDialog {

	// Fields =================================================================

	private final TransactionLocationList externals;
	private final WatchedLocationsEditor watchPanel;

	// Setup ==================================================================

	public ConfigureTransactionsDialog(@NotNull TransactionLocationList externals, @NotNull UiContext defaultSizeState, @NotNull SourceProvider sourceProvider, @NotNull SvnFieldContext fieldContext, @NotNull Set selectedUrls, @NotNull DialogDisplayer displayer) {
		// SWT style flags of the dialog shell
		super(268437616, WatchedUrlsTexts.getConfigureWatchedUrlsLabel(), WatchedUrlsTexts.getWatchedUrlsDescription(), null, displayer);
		this.externals = externals;
		setTitle(WatchedUrlsTexts.getConfigureWatchedUrlsLabel());
		this.watchPanel = new WatchedLocationsEditor(fieldContext, selectedUrls, displayer);

		// Restores a dialog size stored under this key, with the given UI context supplying the
		// default.
		loadSizeStateWithDefault("project.transactions.configure", 700, defaultSizeState);
	}

	// Overridden =============================================================

	@Override
    @NotNull
	protected Control createContent(@NotNull Composite composite) {
		Control control = watchPanel.createControl(composite);
		watchPanel.applyStyle(this.dialogState);
		return control;
	}

	@Override
	protected void createContents(@NotNull Shell shell) {
		super.createContents(shell);
		// Fills the editor from the list only after the base shell contents are built.
		watchPanel.setItems(externals);
	}

	@Override
	protected void performOk() {
		// The list passed to the constructor is updated in place before the base OK handling runs,
		// so whoever holds that list sees the edits.
		watchPanel.fetchItems(externals);
		super.performOk();
	}

}
