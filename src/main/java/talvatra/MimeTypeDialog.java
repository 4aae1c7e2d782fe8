/*
 * Dialog for choosing a MIME type from three radio options: text, binary, or a custom value typed
 * into a field, plus a Force checkbox. createContent preselects an option from the initial type,
 * performOk turns the selection into a MimeType and force flag, and callers read them through
 * getPath and isForced afterwards.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;

final class MimeTypeDialog extends ValidatedDialog implements EditorHandler {
	private final MimeType initialType;

	private boolean forced;
	private MimeType selectedType;

	private ButtonBinding textRadio;
	private ButtonBinding binaryRadio;
	private ButtonBinding customRadio;
	private LimitedTextField customTypeField;
	private CheckBoxField forceCheckbox;

	public MimeTypeDialog(MimeType initialType, @NotNull DialogDisplayer displayer) {
		super(268437616, MimeTypeStrings.selectMimeTypeLabel(), MimeTypeStrings.mimeTypeHint(), displayer);
		this.initialType = initialType;

		setTitle(MimeTypeStrings.changeMimeTypeTitle());
	}

	/**
	 * Rejects an empty custom field only while it is enabled, so choosing text or binary never
	 * fails on it.
	 */
	@Override
	public void edit(@NotNull Editor component) throws AppException {
		if (component == customTypeField
				&& customTypeField.isEnabled() && customTypeField.getValue() == null) {
			throw new AppException("Please enter a valid MIME-type.");
		}
	}

	@Override
	@NotNull
	protected Control createContent(@NotNull Composite parent) {
		final Composite content = WidgetFactory.createCompositeWithOutline(parent);

		final ButtonStyler buttonStyler = new ButtonStyler();
		textRadio = new ButtonBinding(MimeTypeStrings.textOption(), buttonStyler, content);
		binaryRadio = new ButtonBinding(MimeTypeStrings.binaryOption(), buttonStyler, content);
		customRadio = new ButtonBinding(MimeTypeStrings.customOption(), buttonStyler, content);
		customTypeField = LimitedTextField.createSingleLine((String) null, content);
		customTypeField.setVisibleLength(20);
		// The field is prefilled with the initial type's string even when text or binary is
		// preselected.
		customTypeField.setValue(initialType!=null ? initialType.getMimeType() : null);
		forceCheckbox = new CheckBoxField(MimeTypeStrings.forceLabel(), content);

		// Ties the enablement of the custom field and the Force checkbox to the custom radio
		// button.
		EnablementController.forItem(
				customRadio,
				EnablementController.editorRule(customTypeField),
				EnablementController.editorRule(forceCheckbox)
		);

		// Registers the radios and the custom field with this dialog as their editor handler, so
		// edit can validate them.
		registerComponents(getHandler());

		// MimeType.NONE selects text and OCTET_STREAM selects binary. Any other type, including
		// null, selects custom.
		if ( initialType == MimeType.NONE ) {
			textRadio.select();
		} else if ( initialType == MimeType.OCTET_STREAM ) {
			binaryRadio.select();
		} else {
			customRadio.select();
		}

		textRadio.setValue(dialogState);
		binaryRadio.setValue(dialogState);
		customRadio.setValue(dialogState);
		forceCheckbox.setValue(dialogState);

		final ControlGroupList group2 = new ControlGroupList();

		final FormBuilder formBuilder = FormBuilder.create(content);
		formBuilder.beginGrid();
		formBuilder.setDefaults();
		formBuilder.setSpacing();

		formBuilder.startGroup(0, group2);
		formBuilder.endGroup();

		formBuilder.startGroup(0, group2);
		formBuilder.endGroup();

		formBuilder.startGroup(0, group2);
		formBuilder.endGroup();

		formBuilder.newRow();
		formBuilder.place(textRadio, 0, 0, 1, 3);
		formBuilder.place(binaryRadio, 2, 0, 1, 3);
		formBuilder.place(customRadio, 4, 0, 1, 1);
		formBuilder.place(customTypeField.getEditorControl(), 4, 2);
		formBuilder.place(forceCheckbox.getEditorControl(), 6, 2);

		return content;
	}

	@Override
	protected void performOk() {
		// The result fields are filled before super.performOk, so they are set by the time the
		// dialog's OK is handled.
		if (textRadio.isSelected()) {
			selectedType = MimeType.NONE;
		} else if (binaryRadio.isSelected()) {
			selectedType = MimeType.OCTET_STREAM;
		} else {
			// The typed text goes through MimeType.of, which decides the resulting type.
			selectedType = MimeType.of(customTypeField.getValue());
		}
		forced = forceCheckbox.isSelected();

		super.performOk();
	}

	/**
	 * Stays null until performOk has run.
	 */
	public MimeType getPath() {
		return selectedType;
	}

	public boolean isForced() {
		return forced;
	}

	/**
	 * forceCheckbox is not submitted, so edit is never called for it.
	 */
	private void registerComponents(EditorRunner runner) {
		runner.submit(textRadio, this);
		runner.submit(binaryRadio, this);
		runner.submit(customRadio, this);
		runner.submit(customTypeField, this);
	}

}
