/*
 * A checked exception for invalid dialog input. It records where the input lives, either an Editor
 * or an SWT Control but never both, plus an optional hint. getUserMessage gives the text to show,
 * and focusSource returns the user to the input.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Thrown when a value entered in a dialog is invalid. It remembers the field or control holding
 * the bad value, so that the error can be shown and the input focused again, and an optional
 * hint that tells the user how to fix the value.
 */
public class ProxyConfigException extends Exception {

	@Nullable
	private final Editor editor;
	@Nullable
	private final Control control;
	@Nullable
	private final String detail;

	public ProxyConfigException(@Nullable Editor editor, @NotNull String message) {
		this(editor, message, null);
	}

	public ProxyConfigException(@Nullable Editor editor, @NotNull String message, @Nullable String detail) {
		super(message);
		this.editor = editor;
		// The Editor constructors leave control null and the Control constructors leave editor
		// null, so focusSource finds at most one target.
		this.control = null;
		this.detail = detail;
	}

	public ProxyConfigException(@Nullable Control control, @NotNull String message) {
		this(control, message, null);
	}

	public ProxyConfigException(@Nullable Control control, @NotNull String message, @Nullable String detail) {
		super(message);
		this.editor = null;
		this.control = control;
		this.detail = detail;
	}

	/**
	 * The message alone, without the hint.
	 */
	@NotNull
	public String getMessageText() {
		return getMessage();
	}

	@Nullable
	public String getDetail() {
		return detail;
	}

	/**
	 * The message followed by the hint on its own line, when there is one.
	 */
	@NotNull
	public String getUserMessage() {
		return detail != null ? getMessage() + "\n" + detail : getMessage();
	}

	/**
	 * Moves the focus back to the input that holds the invalid value.
	 */
	public void focusSource() {
		if (editor != null) {
			editor.requestFocus();
		}
		else if (control != null && !control.isDisposed()) {
			control.setFocus();
		}
	}
}
