/*
 * Pairs a TextInput handler with a tool button that is created during construction inside the
 * given composite. Clicks reach the abstract onPressed through ButtonWrapper, while value, focus,
 * listener and show calls are passed on to the handler. The enabled state is tracked here and
 * pushed to both parts.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public abstract class DialogButton {

	protected final TextInput handler;
	private final ToolButton button;
	/**
	 * Both flags start true. The tool button is enabled only while both are true, and nothing else
	 * in this class changes enabledByDefault.
	 */
	private boolean enabled;
	private boolean enabledByDefault;

	protected abstract void onPressed();

	protected DialogButton(final TextInput handler, final Image image, final String text, final Composite composite) {
		this.enabled = true;
		this.enabledByDefault = true;
		if (handler == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (image == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (text == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (composite == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		this.handler = handler;
		(this.button = new ButtonWrapper(this, image, text)).createButton(composite);
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(final boolean enabled) {
		// A call with the current state returns early, so applyEnabled runs only on a real change.
		if (this.enabled == enabled) {
			return;
		}
		this.enabled = enabled;
		this.applyEnabled();
	}

	public void setText(final String value) {
		this.handler.setValue(value);
	}

	public final void refresh() {
		this.handler.ensureInitialized();
	}

	/**
	 * The handler attaches first, and then the tool button's widget is added to the same mnemonic
	 * builder.
	 */
	public final void attachTo(final MnemonicBuilder context) {
		this.handler.attachTo(context);
		context.addButton(this.getButton());
	}

	public void updateHandler() {
		this.handler.requestFocus();
	}

	public final TextInput getHandler() {
		return this.handler;
	}

	public final Button getButton() {
		final Button button = this.button.getButton();
		if (button == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return button;
	}

	/**
	 * True only when the handler's value is null.
	 */
	public boolean hasNoCancel() {
		return this.handler.getValue() == null;
	}

	public void setListener(final EditorValueListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.handler.setChangeListener(listener);
	}

	public void finish() {
		this.handler.onShow();
	}

	private void applyEnabled() {
		this.handler.setEnabled2(this.enabled);
		this.button.setEnabled(this.enabled && this.enabledByDefault);
	}
}
