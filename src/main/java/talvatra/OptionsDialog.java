/*
 * Dialog that hosts an OptionsPage and calls it in a fixed order: createControl then setFilter
 * while the content is built, load once the shell contents exist, and on OK save followed by
 * finish, before the base class completes OK. A checkbox, added only when the page asks for it,
 * supplies the applyToGlobal flag.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class OptionsDialog extends StandardDialog {
	private final OptionsPage page;
	private Button checkBox;

	public OptionsDialog(@NotNull OptionsPage page, @NotNull DialogDisplayer context) {
		// SWT.SHEET | SWT.BORDER | SWT.CLOSE | SWT.TITLE
		super(268437600, context);
		this.page = page;
		setTitle(SettingsLabels.getSettingsName());
	}

	@Override
	protected Control createContent(@NotNull Composite owner) {
		final Control content = page.createControl(owner);
		page.setFilter(dialogState);
		if (content == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
		return content;
	}

	@Override
	protected void createContents(@NotNull Shell shell) {
		super.createContents(shell);
		// Runs after super so the page's controls already exist when values are loaded into them.
		page.load();
	}

	@Override
	protected void addButtons(@NotNull ButtonBar buttonBar) {
		// The checkbox is added ahead of the base class buttons; when it is skipped, checkBox
		// stays null and performOk treats the flag as false.
		if (page.shouldShowCheckBox()) {
			checkBox = buttonBar.addButton(SettingsLabels.getSettingsTitle());
			dialogState.addButton(checkBox);
		}
		super.addButtons(buttonBar);
	}

	@Override
	protected void performOk() {
		final boolean mode = checkBox != null && checkBox.getSelection();
		// save runs before finish so finish commits the values just read from the controls.
		page.save();
		page.finish(mode);

		super.performOk();
	}
}
