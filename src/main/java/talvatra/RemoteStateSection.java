/*
 * Builds the remote state box of four check boxes and moves their state to and from
 * RefreshSettings3. Here load reads the boxes into the settings and save writes the settings into
 * the boxes. Three boxes come from the injected ComponentFactory, while the master password box is
 * built directly. createControl must run first, because it creates the fields the other methods
 * use.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.WidgetFactory;

final class RemoteStateSection {
	private final ComponentFactory settingsFactory;

	private CheckBoxField descendCheckBox;

	private CheckBoxField externalsCheckBox;

	private CheckBoxField locksCheckBox;

	private CheckBoxField masterPasswordCheckBox;

	public RemoteStateSection(
			final ComponentFactory settingsFactory) {
		this.settingsFactory = settingsFactory;
	}

	public Control createControl(final Composite parent) {
		final Composite composite = WidgetFactory
				.createCompositeWithOutline(parent);

		descendCheckBox = settingsFactory.createCheckBox(
				RefreshStrings.remoteRefreshWithLocalLabel(),
				composite);

		externalsCheckBox = settingsFactory.createCheckBox(
				RefreshStrings.includeExternalsLabel(), composite);

		locksCheckBox = settingsFactory.createCheckBox(
				RefreshStrings.scanLocksLabel(), composite);

		masterPasswordCheckBox = new CheckBoxField(
				"Ask for Master Password if required (to make sure Remote State can always be refreshed)",
				composite);

		final FormBuilder builder = FormBuilder
				.create(composite);
		// Columns 0 and 2 with a gap column at 1; rows 0, 2, 4 and 6 with gaps at 1, 3 and 5. The
		// final addRow creates row 6.
		builder.addColumn();
		builder.addColumnGap();
		builder.addColumn();
		builder.addRow();
		builder.addRowGap();
		builder.addRow();
		builder.addRowGap();
		builder.addRow();
		builder.addRowGap();

		builder.addRow();
		// Row 0 holds this box and row 6 the master password box. The heading label sits in row 2,
		// column 0, and the externals and locks boxes sit in column 2 of rows 2 and 4, which
		// leaves column 0 empty beside the locks box.
		builder.add(descendCheckBox, 0, 0, 1, 3);
		builder.add(LabelFactory.createLabel(
				RefreshStrings.remoteRefreshHeading(), composite), 2, 0);
		builder.add(externalsCheckBox, 2, 2);
		builder.add(locksCheckBox, 4, 2);
		builder.add(masterPasswordCheckBox, 6, 0, 1, 3);

		return composite;
	}

	public void attachListener(final MnemonicBuilder c) {
		descendCheckBox.setValue(c);
		externalsCheckBox.setValue(c);
		locksCheckBox.setValue(c);
		masterPasswordCheckBox.setValue(c);
	}

	public void load(final RefreshSettings3 settings) {
		settings
				.setRemoteStateRefreshWithLocalRefresh(descendCheckBox
						.isSelected());
		settings.setRemoteStateScanExternals(externalsCheckBox.isSelected());
		settings.setRemoteStateScanLocks(locksCheckBox.isSelected());
		settings
				.setAskForMasterPasswordIfRequired(masterPasswordCheckBox
						.isSelected());
	}

	public void save(final RefreshSettings3 settings) {
		descendCheckBox
				.setSelected(settings.isRemoteStateRefreshWithLocalRefresh());
		externalsCheckBox
				.setSelected(settings.isRemoteStateScanExternals());
		locksCheckBox.setSelected(settings.isRemoteStateScanLocks());
		masterPasswordCheckBox.setSelected(settings
				.isAskForMasterPasswordIfRequired());
	}
}
