/*
 * Settings page that stacks three sections (background refresh, refresh scope and remote state)
 * and forwards listener setup and settings transfer to each. loadSettings copies a
 * RefreshSettings3 into the widgets of every section, and saveSettings copies the widgets back.
 * createControl must run before prepare, loadSettings or saveSettings.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.WidgetFactory;

public final class RefreshSettingsPanel2 implements PageContent {
	private final BackgroundRefreshSection backgrounds = new BackgroundRefreshSection();

	private final StateTypeSection stateType = new StateTypeSection();

	private final RemoteStateSection remoteState;

	public RefreshSettingsPanel2(
			final ComponentFactory factory) {
		remoteState = new RemoteStateSection(factory);
	}

	@Override
	public String getTitle() {
		return RefreshStrings.refreshCaption();
	}

	@Override
	public Control createControl(final Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}
		final Composite composite = WidgetFactory
				.createCompositeWithOutline(parent);

		final Control backgroundSection = backgrounds
				.createControl(composite);

		final Control stateTypeSection = stateType
				.createControl(composite);

		final Control remoteStateControl = remoteState
				.createControl(composite);

		final FormBuilder builder = FormBuilder
				.create(composite);
		// One fill column; the sections go into rows 0, 2 and 4, with section gaps in rows 1 and
		// 3.
		builder.addFillColumn();
		builder.addRow();
		builder.addSectionGap();
		builder.addRow();
		builder.addSectionGap();
		builder.addRow();
		builder.add(backgroundSection, 0, 0);
		builder.add(stateTypeSection, 2, 0);
		builder.add(remoteStateControl, 4, 0);

		if (composite == null) {
			throw new IllegalStateException(String.format(
					"@NotNull method must not return null"));
		}
		return composite;
	}

	@Override
	public void prepare(final MnemonicBuilder c) {
		if (c == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}
		backgrounds.attachListener(c);
		stateType.attachListener(c);
		remoteState.attachListener(c);
	}

	public void loadSettings(final RefreshSettings3 settings) {
		backgrounds.load(settings);
		// StateTypeSection.save and RemoteStateSection.save fill their widgets from the settings,
		// so they are the right calls when loading.
		stateType.save(settings);
		remoteState.save(settings);
	}

	public void saveSettings(final RefreshSettings3 settings) {
		backgrounds.save(settings);
		// Their load methods copy widgets into the settings, so saving calls load.
		stateType.load(settings);
		remoteState.load(settings);
	}
}
