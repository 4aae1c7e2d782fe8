/*
 * Provides a text-field editor on a search-style SWT text widget, either single- or multi-line,
 * with spaces, tabs and line breaks trimmed from its value. The modified flag is kept locally: it
 * starts from the base-class answer and changes only through setValueChecked, so isModified
 * reports whatever a caller last set. Every helper reaches the widget through ensureTextWidget,
 * which checks it for null. These helpers cover the text limit, the visible width, the selection
 * range and select-on-focus.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

public class LimitedTextField extends TextFieldBase {
	private final Text textField;
	/**
	 * super.isModified() resolves to TextFieldBase, which returns true, so the flag starts out
	 * true.
	 */
	private boolean valueChecked = super.isModified();

	/**
	 * The text argument is passed on as the field title.
	 */
	public static LimitedTextField createSingleLine(String text, Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		return new LimitedTextField(text, false, parent);
	}

	public static LimitedTextField createMultiLine(String text, Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		return new LimitedTextField(text, true, parent);
	}

	public LimitedTextField(String title, boolean multiline, Composite parent) {
		super(title, parent);
		if (parent == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		// Runs after the base constructor's " \t" setting and replaces it, so carriage returns and
		// line feeds are trimmed as well.
		setTrimChars(" \t\r\n");
		textField = WidgetFactory.createSearchText(multiline, parent);
		setEditor(this, textField);
		TextWidgets.installDefaults((Control) textField);
	}

	@Override
	@NotNull
	public Text getTextWidget() {
		Text textWidget = ensureTextWidget();
		if (textWidget == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return textWidget;
	}

	@Override
	@NotNull
	public final Control getEditorControl() {
		if (textField == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return textField;
	}

	@Override
	public boolean isModified() {
		return valueChecked;
	}

	/**
	 * Calls getEditorControl only for its null check, which throws IllegalStateException before a
	 * null widget could be returned.
	 */
	public final Text ensureTextWidget() {
		getEditorControl();
		return textField;
	}

	public boolean isMultiLine() {
		// Reads the style bits fixed when the widget was created, so the answer depends on which
		// factory method built the field.
		return (textField.getStyle() & SWT.MULTI) != 0;
	}

	public void setTextLimit2(int limit) {
		ensureTextWidget().setTextLimit(limit);
	}

	/**
	 * Requires a positive character count; SwtUtils then sets the widget width measured in
	 * characters.
	 */
	public void setVisibleLength(int charCount) {
		Log2.assertTrue(charCount > 0);
		SwtUtils.setTextWidthInChars(charCount, ensureTextWidget());
	}

	public void setValueChecked(boolean valueChecked) {
		this.valueChecked = valueChecked;
	}

	/**
	 * Both indices go unchanged to Text.setSelection.
	 */
	public void selectRange(int start, int end) {
		getTextWidget().setSelection(start, end);
	}

	/**
	 * Selects the whole text again whenever the field loses focus.
	 */
	public void setAutoSelect() {
		TextSelectionHelper.addFocusListener(ensureTextWidget());
	}
}
