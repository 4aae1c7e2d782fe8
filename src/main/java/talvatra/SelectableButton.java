package talvatra;

import org.eclipse.swt.widgets.Button;

/**
 * A button with attached data and its own selected flag, which starts out true.
 */
final class SelectableButton {
	private final Button button;
	private final Object data;
	private boolean selected;

	public SelectableButton(Button button, Object data) {
		if (button == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else {
			// New entries begin selected.
			this.selected = true;
			this.button = button;
			this.data = data;
		}
	}

	public Button getButton() {
		return button;
	}

	public Object getData() {
		return data;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
