/*
 * Dialog with a single break-locks check box. Its value is copied into a field when OK is
 * performed and read afterwards through perform.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class UnlockDialog extends StandardDialog {
	private CheckBoxField checkboxPanel;
	private boolean breakLocks;

	public UnlockDialog(@NotNull DialogDisplayer dialogDisplayer) {
		super(268437600, dialogDisplayer);
		this.markForceActive();
		this.setTitle(UnlockTexts.title());
		this.getOkAction().setLabel(UnlockTexts.okLabel());
	}

	@NotNull
	@Override
	protected Control createContent(@NotNull Composite parent) {
		Composite composite = WidgetFactory.createCompositeWithOutline(parent);
		this.checkboxPanel = new CheckBoxField(UnlockTexts.breakLocksLabel(), composite);
		// The check box starts from the stored flag, which is false until an OK has been
		// performed.
		this.checkboxPanel.setSelected(this.breakLocks);
		FormBuilder layout = FormBuilder.create(composite);
		layout.setDefaults();
		layout.setMargins();
		layout.add(this.checkboxPanel.getEditorControl(), 0, 0);
		return composite;
	}

	@Override
	protected void performOk() {
		// Copied before delegating, so perform reflects the choice. Without an OK the flag keeps
		// its earlier value.
		this.breakLocks = this.checkboxPanel.isSelected();
		super.performOk();
	}

	/**
	 * Returns the stored flag, not the live check box state.
	 */
	public boolean perform() {
		return this.breakLocks;
	}
}
