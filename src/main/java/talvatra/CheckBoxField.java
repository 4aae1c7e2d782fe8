/*
 * Wraps one SWT check button as an editor field. The constructor creates the button inside the
 * decorated parent, registers it as this editor's widget and hooks a selection listener. The
 * decorator-wrapped result is what getEditorControl hands out. Enablement changes from the Editor
 * base are applied to the button through an EnablementManager, which also holds the listeners
 * added with addListener. setSelected changes the button and fires a change only when the
 * selection really differs, so repeated calls with the same value stay silent.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.LabelTexts;
import com.miratra.app.gui.WidgetFactory;

public class CheckBoxField extends Editor {
	/**
	 * Applies the field's enabled state to the check box (see onEnabledChanged) and keeps the
	 * listeners registered through addListener.
	 */
	private final EnablementManager state = new EnablementManager();

	private final Button checkBox;
	private final Control control;
	private final String title;

	/**
	 * Delegates with LabeledDecorator.IDENTITY as the decorator, so the three-argument
	 * constructor's null checks run before the ones below.
	 */
	public CheckBoxField(String title, Composite parent) {
		this(title, LabeledDecorator.IDENTITY, parent);
		if (title == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (parent == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
	}

	public CheckBoxField(String title, Decorator decorator, Composite parent) {
		if (title == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (decorator == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (parent == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		this.title = title;
		// The parent is wrapped by the decorator before the button is created in it, and the title
		// is turned into button text by LabelTexts first.
		checkBox = WidgetFactory.createCheckButton(LabelTexts.toButtonText(title), decorator.wrap(parent));
		setEditor(this, checkBox);
		// The button is wrapped a second time, and this wrapped control, not the bare button, is
		// what getEditorControl returns.
		control = decorator.wrap(checkBox);
		checkBox.addSelectionListener(new ButtonSelectionListener(this));
	}

	@Override
	public Control getControl() {
		return null;
	}

	@Override
	@NotNull
	public Control getEditorControl() {
		if (control == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		} else {
			return control;
		}
	}

	@Override
	protected void onEnabledChanged() {
		state.setEnabled(checkBox, isEnabled());
	}

	/**
	 * Registers the check box with the given MnemonicBuilder; the field's selection is left as it
	 * is.
	 */
	@Override
	public void setValue(MnemonicBuilder group) {
		if (group == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		group.addButton(checkBox);
	}

	public String getTitle() {
		return title;
	}

	void addListener(EnablementListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		state.addListener(listener);
	}

	public boolean isSelected() {
		return checkBox.getSelection();
	}

	/**
	 * Same answer as isSelected, read straight from the widget each time.
	 */
	public boolean isChecked() {
		return isSelected();
	}

	public void setEnabledState(boolean enabled) {
		setEnabled2(enabled);
	}

	public void setSelected(boolean selected) {
		// The early return keeps fireChange from running on no-op calls; for example,
		// setSelected(true) on an already checked box fires nothing.
		if (checkBox.getSelection() == selected) {
			return;
		}
		checkBox.setSelection(selected);
		fireChange();
	}
}
