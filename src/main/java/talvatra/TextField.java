/*
 * Provides a plain text editor field, optionally masking its input as a password. Its single SWT
 * Text is created once in the constructor and registered as the editor widget. Reading, writing
 * and change events come from TextFieldBase, which reaches the widget through getTextWidget.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SizeHints;
import com.miratra.app.gui.WidgetFactory;

public class TextField extends TextFieldBase {
	private final Text textField;

	/**
	 * Always creates a wrapping text; the four-argument constructor performs its own parent check
	 * before the one here.
	 */
	public TextField(String title, boolean password, Composite parent) {
		this(title, password, true, parent);
		if (parent == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
	}

	public TextField(String title, boolean password, boolean wrapping, Composite parent) {
		super(title, parent);
		if (parent == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		textField = WidgetFactory.createText(password, wrapping, parent);
		setEditor(this, textField);
		// Set after the base constructor's " \t" and replacing it, so line breaks are trimmed too.
		setTrimChars(" \t\r\n");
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
	@NotNull
	public Text getTextWidget() {
		if (textField == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return textField;
	}

	public void setPreferredSize(Point size) {
		if (size == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Records the size as a layout hint for the text widget through SizeHints.
		SizeHints.setPreferredSize(textField, size);
	}
}
