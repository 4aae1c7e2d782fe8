/*
 * Serves as the common base for text fields whose value lives in an SWT Text widget that
 * subclasses supply through getTextWidget. setValue writes the widget and then fires a change. The
 * installed modify listener calls fireChange on every edit, so typing and programmatic writes both
 * notify change listeners. The label and the widget are enabled and disabled together. Trimming
 * defaults to spaces and tabs unless a subclass replaces it after construction.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

public abstract class TextFieldBase extends TextInput {
	@NotNull
	public abstract Text getTextWidget();

	protected TextFieldBase(String title, Composite parent) {
		super(title, parent);
		if (parent == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		// Subclasses that also trim line breaks call setTrimChars again after this constructor
		// returns.
		setTrimChars(" \t");
	}

	@Override
	public final void setValue(String value) {
		TextWidgets.setText(value, getTextWidget());
		fireChange();
	}

	@Override
	protected String getRawValue() {
		return getTextWidget().getText();
	}

	/**
	 * Returns the same widget as getTextWidget with a repeated null check; getControl2 relies on
	 * it.
	 */
	@NotNull
	public Text requireTextWidget() {
		Text textWidget = getTextWidget();
		if (textWidget == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return textWidget;
	}

	@Override
	protected void installListener() {
		// Each change to the widget's text reaches fireChange through a TextModifyListener.
		getTextWidget().addModifyListener(new TextModifyListener(this));
	}

	/**
	 * A field that is not editable still shows its text and lets it be selected and copied.
	 */
	public void setEditable(boolean editable) {
		getTextWidget().setEditable(editable);
	}

	@Override
	public void requestFocus() {
		TextWidgets.prepareFocus(getTextWidget());
		super.requestFocus();
	}

	@Override
	public boolean isModified() {
		// Always reports modified; LimitedTextField overrides this with its own flag.
		return true;
	}

	@Override
	protected void onEnabledChanged() {
		boolean enabled = isEnabled();
		// label is checked because it can be null; the text widget is toggled either way.
		if (label != null) {
			label.setEnabled(enabled);
		}

		getTextWidget().setEnabled(enabled);
	}

	/**
	 * Same effect as setEditable, but final so subclasses cannot change it.
	 */
	public final void setEditable2(boolean editable) {
		getTextWidget().setEditable(editable);
	}

	@Override
	@NotNull
	public Control getControl2() {
		Text textWidget = requireTextWidget();
		if (textWidget == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return textWidget;
	}
}
