/*
 * Presents the compare preferences as an options page with a General tab and a Compare tab, both
 * filled by one CompareSettingsPanel. load and save move values between that panel and the
 * DocumentModel held by a separate working model built from the outer settings. finish writes the
 * working model back and, only when persist is true, also writes the outer settings. cancel is
 * left to the shared context.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;

final class ComparePreferencesPage implements OptionsPage {
	private final CompareSettingsPanel comparePrefs;
	private final CloneRunner compareModel;

	final CloneRunner settings;
	final SettingsContext context;

	ComparePreferencesPage(CloneRunner settings, SettingsContext context) {
		this.settings = settings;
		this.context = context;
		comparePrefs = new CompareSettingsPanel(true, null);
		// Edits go into this second model. finish writes it back before the outer settings are
		// persisted.
		// The compare windows hand in their view's DocumentModel, the preferences a MergeSettings.
		compareModel = settings.getResult() instanceof DocumentModel ? DocumentModel.createCloneRunner((DocumentModel)settings.getResult())
				: MergeSettings.createModel((MergeSettings)settings.getResult());
	}

	/**
	 * Unwraps the edited model: a DocumentModel is used as it is, otherwise the result is a
	 * MergeSettings and its nested compare settings are used.
	 */
	private DocumentModel getCompareSettings() {
		final Visitable result = compareModel.getResult();
		return result instanceof DocumentModel ? (DocumentModel)result : ((MergeSettings)result).getCompareSettings();
	}

	@Override
	public void setFilter(MnemonicBuilder home) {
		if (home == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// The panel gets two separate children of the given builder, one set as its filter and one
		// added to it.
		MnemonicBuilder filter = home.createChild();
		comparePrefs.setFilter(filter);
		comparePrefs.addFilter(home.createChild());
	}

	@Override
	public Control createControl(Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		TabFolder folder = WidgetFactory.createTabFolder(parent);
		comparePrefs.addGeneralPage(WidgetFactory.addTab(folder, "General"));
		addComparePage(WidgetFactory.addTab(folder, "Compare"));
		if (folder == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return folder;
	}

	private void addComparePage(Composite preferences) {
		comparePrefs.setCompareContent(preferences);
	}

	@Override
	public boolean shouldShowCheckBox() {
		return true;
	}

	@Override
	public void load() {
		comparePrefs.loadSettings(getCompareSettings());
	}

	@Override
	public void save() {
		comparePrefs.resetSettings(getCompareSettings());
	}

	@Override
	public void finish(boolean persist) {
		// This runs whether or not persist is set, so the edits reach the outer settings object
		// even when they are not written out.
		compareModel.writeResult();
		if (persist) {
			settings.writeResult();
		}
	}

	@Override
	public void cancel() {
		// Nothing is written back here; the working model is simply dropped along with its edits.
		context.cancel();
	}
}
