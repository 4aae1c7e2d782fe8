/*
 * Builds the root-selection panel and moves its one flag between the checkbox and a
 * RevisionGraphSettings object. createControl must run first, since it creates the checkbox that
 * prepare, loadSettings and saveSettings all use.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;

/**
 * Preferences page with one checkbox bound to RevisionGraphSettings.
 */
public final class RevisionGraphSettingsPage implements PageContent {
	private CheckBoxField rootSelectionCheckBox;

	@Override
	public String getTitle() {
		return "Revision Graph";
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		Composite panel = WidgetFactory.createCompositeWithOutline(parent);

		// Created before prepare() is called, because mnemonics are registered on this field.
		rootSelectionCheckBox = new CheckBoxField("Show dialog to allow root selection", panel);

		// The form layout is set up once the checkbox exists, with margins and defaults applied
		// before the checkbox is placed at 0, 0.
		FormBuilder formBuilder = FormBuilder.create(panel);
		formBuilder.margins();
		formBuilder.defaults();
		formBuilder.add(rootSelectionCheckBox, 0, 0);

		return panel;
	}

	@Override
	public void prepare(@NotNull MnemonicBuilder mnemonicBuilder) {
		rootSelectionCheckBox.registerMnemonic(mnemonicBuilder);
	}

	/**
	 * Call these only after createControl, or the checkbox is still null.
	 */
	public void loadSettings(RevisionGraphSettings settings) {
		rootSelectionCheckBox.setSelected(settings.getAllowRootSelection());
	}

	public void saveSettings(RevisionGraphSettings settings) {
		settings.setAllowRootSelection(rootSelectionCheckBox.isSelected());
	}
}
