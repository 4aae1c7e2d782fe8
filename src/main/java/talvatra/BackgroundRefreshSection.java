/*
 * Builds the outlined box with two check boxes on the refresh settings page and moves their state
 * to and from RefreshSettings3: load copies the settings into the boxes and save copies them back.
 * createControl must run before load, save or attachListener, because it creates the fields those
 * methods use.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.WidgetFactory;

final class BackgroundRefreshSection {

	private CheckBoxField backgroundCheckBox;

	private CheckBoxField fileSystemCheckBox;

	public BackgroundRefreshSection() {
	}

	public Control createControl(final Composite parent) {
		final Composite composite = WidgetFactory
				.createCompositeWithOutline(parent);

		// The label text is joined once here from BuildInfo2.getVersion().
		backgroundCheckBox = new CheckBoxField(
				"Refresh file system also while "
						+ BuildInfo2.getVersion()
						+ " is in background", composite);

		// This box is bound to the descendIntoUnversioned setting; see load and save.
		fileSystemCheckBox = new CheckBoxField(
				RefreshStrings.recursiveUnversionedScanLabel(),
				composite);

		final FormBuilder builder = FormBuilder
				.create(composite);
		// One column and two rows with a row gap between them; each box goes into column 0 of the
		// row that addRow returns.
		builder.addColumn();
		builder.add(backgroundCheckBox,
				builder.addRow(), 0);
		builder.addRowGap();
		builder.add(fileSystemCheckBox,
				builder.addRow(), 0);

		return composite;
	}

	public void load(final RefreshSettings3 settings) {
		backgroundCheckBox
				.setSelected(settings.isBackgroundRefreshing());
		fileSystemCheckBox.setSelected(settings.isDescendIntoUnversioned());
	}

	public void save(final RefreshSettings3 settings) {
		settings.setBackgroundRefreshing(backgroundCheckBox.isSelected());
		settings
				.setDescendIntoUnversioned(fileSystemCheckBox.isSelected());
	}

	public void attachListener(final MnemonicBuilder c) {
		backgroundCheckBox.setValue(c);
		fileSystemCheckBox.setValue(c);
	}
}
