/*
 * Wizard page that lets the user pick the source repository for a checkout. createContent builds
 * the chooser, and onFinish copies its selection into the shared CheckoutDialog settings before
 * saving.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;

final class CheckoutRepositoryPage extends SettingsPage {
	private final CheckoutDialog settings;
	private LocationControl repositoryChooser;

	public CheckoutRepositoryPage(@NotNull CheckoutDialog settings, @NotNull SettingsProvider settingsStore) {
		super(settingsStore, settings);

		this.settings = settings;
	}

	@Override
	public String getDescription() {
		return "Select from which repository you want to check out.";
	}

	@Override
	@NotNull
	public Control createContent(@NotNull Composite parent) {
		final Composite[] composite = new Composite[1];
		composite[0] = WidgetFactory.createCompositeWithOutline(parent);

		// The chooser starts with the filter from getFilter. onFinish later stores the user's
		// selection as the settings' filter.
		this.repositoryChooser = createChooser(composite[0], true);
		this.repositoryChooser.setFilter(getFilter());

		final MnemonicBuilder mnemonicBuilder = MnemonicBuilder.create();
		repositoryChooser.registerMnemonics(mnemonicBuilder);
		// Applied only after the chooser has registered its mnemonics, so they take part in the
		// assignment.
		mnemonicBuilder.apply();

		FormBuilder.fillControl(repositoryChooser.getControl().getEditorControl());

		return composite[0];
	}

	@Override
	protected void onFinish(@NotNull Runnable onSave) {
		// Needs createContent to have run first, since repositoryChooser is only set there. The
		// filter is stored before onSave runs so the save sees it.
		settings.setFilter(repositoryChooser.getSelected());
		onSave.run();
	}
}
