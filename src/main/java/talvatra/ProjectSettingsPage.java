/*
 * Settings page with one boolean input offering a whole-project and a root-directory-only choice,
 * bound to RefreshSettings.scanRootOnly by loadFrom and saveTo. createControl must run before
 * prepare, loadFrom or saveTo, since it creates the input they use.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.WidgetFactory;

final class ProjectSettingsPage
	implements PageContent {

	/**
	 * Null until createControl runs.
	 */
	private BooleanInput input;

	public ProjectSettingsPage() {
		// empty
	}

	@Override
	public Control createControl(Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		Composite panel = WidgetFactory.createCompositeWithOutline(parent);

		ControlGroupList groupList = new ControlGroupList();

		input = BooleanInput.create(
			ProjectSettingsTexts.getScanOnLoadLabel(),
			ProjectSettingsTexts.getWholeProjectLabel(),
			ProjectSettingsTexts.getRootDirectoryOnlyLabel(),
			groupList,
			false,
			panel
		);

		// Builds a label column, a gap and a growing column, then one row; the input goes at
		// column 0, row 0 with spans 2 and 1, so it covers the first two columns.
		FormBuilder builder = FormBuilder.create(panel);
		builder.addColumn();
		builder.addLabelGap();
		builder.addGrowColumn();
		builder.addGroup(0, groupList);
		builder.addRow();

		builder.add(input, 0, 0, 2, 1);

		Composite result = panel;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return result;
	}

	@Override
	public void prepare(MnemonicBuilder mnemonicBuilder) {
		if (mnemonicBuilder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		input.applyStyle(mnemonicBuilder);
	}

	@Override
	public String getTitle() {
		return ProjectSettingsTexts.getScanLabel();
	}

	public void loadFrom(RefreshSettings refreshSettings) {
		input.setBoolean(refreshSettings.isScanRootOnly());
	}

	public void saveTo(RefreshSettings refreshSettings) {
		refreshSettings.setScanRootOnly(input.findSelectedButton());
	}
}
