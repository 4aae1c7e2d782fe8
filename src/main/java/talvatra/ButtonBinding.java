/*
 * Binds one SWT radio button to a shared ButtonStyler model that holds the group's selection.
 * Model changes reach RadioSelectionListener, which logs a new selection and calls fireChange.
 * fireChange raises the updating flag, so notifyChanged does not push the selection back to the
 * model if it is reached during that dispatch. Selecting goes through model.select, while
 * deselecting writes the button directly. Enabled state flows from onEnabledChanged into an
 * EnablementManager, whose listeners are added with addChangeListener.
 */
package talvatra;

import com.miratra.app.gui.ButtonFactory;
import com.miratra.app.gui.ButtonStyler;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Radio button editor whose selection is kept in sync with a button model.
 */
public class ButtonBinding extends Editor {
	final Button button;
  private final ButtonStyler model;
	private final Control control;
	private boolean updating;

	/**
	 * With enabled true every button is enabled. With false the unselected buttons are disabled
	 * first and the selected ones after them, so the selected button is the last to change.
	 */
	public static void selectOnly(final boolean enabled, final ButtonBinding... buttons) {
		if (enabled) {
			for (final ButtonBinding button : buttons) {
				button.setEnabled2(true);
			}
		} else {
			for (final ButtonBinding button : buttons) {
				if (!button.isSelected()) {
					button.setEnabled2(false);
				}
			}

			for (final ButtonBinding button : buttons) {
				if (button.isSelected()) {
					button.setEnabled2(false);
				}
			}
		}
	}

	public ButtonBinding(@NotNull final String title, @NotNull final ButtonStyler model, @NotNull final Composite parent) {
		this(title, model, LabeledDecorator.IDENTITY, parent);
	}

	public ButtonBinding(@NotNull final String title, @NotNull final ButtonStyler model, @NotNull final Decorator decorator, @NotNull final Composite parent) {
		this.value = title;
		this.model = model;
	// The radio is created inside the decorated parent, and the stored control wraps the button
	// again, so getControl and getEditorControl return the decorated control rather than the bare
	// button.
	button = ButtonFactory.createRadioButton(value, model, decorator.wrap(parent));
		setEditor(this, button);
		this.control = decorator.wrap(button);

		// Registered last, once button is assigned, because the listener reads page.button on
		// every model change.
		model.addListener(new RadioSelectionListener(this, title));
	}

	@Nullable
	public Control getLabelControl() {
		return null;
	}

	@NotNull
	@Override
	public Control getControl() {
		return control;
	}

	@NotNull
	@Override
	public Control getEditorControl() {
		return control;
	}

  private final String value;
  private final EnablementManager radioGroupState = new EnablementManager();

  @Override
  protected void onEnabledChanged() {
    radioGroupState.setEnabled(button, isEnabled());
  }

  @Override
  public void setValue(@NotNull final MnemonicBuilder target) {
    target.addButton(button);
  }

  @Override
  protected void fireChange() {
    // Cleared in finally so that an exception from a listener cannot leave notifyChanged
    // suppressed for good.
    updating = true;

    try {
      super.fireChange();
    } finally {
      updating = false;
    }
  }

  public String getValue() {
    return value;
  }

  /**
   * The title, which identifies the button when its state is stored.
   */
  public String getKey() {
    return value;
  }

  public boolean isSelected() {
		return button.getSelection();
	}

  // Other names the callers use for the selection, the button and its enabled state.

  public boolean isChecked() {
    return isSelected();
  }

  public boolean isActive() {
    return isSelected();
  }

  /**
   * Selects this button and deselects the others of its group.
   */
  public void select() {
    model.select(button);
  }

  public void apply() {
    select();
  }

  public void activate() {
    select();
  }

  public void install() {
    select();
  }

  /**
   * Selecting deselects the others of the group; deselecting leaves the group without a selection.
   */
  public void setSelected(final boolean selected) {
    if (selected) {
      select();
    } else {
      button.setSelection(false);
    }
  }

  @NotNull
  public Button getButton() {
    return button;
  }

  public void setEditable(final boolean editable) {
    setEnabled2(editable);
  }

  public static void applyState(final boolean enabled, final ButtonBinding... buttons) {
    selectOnly(enabled, buttons);
  }

  public static void setEnabled(final boolean enabled, final ButtonBinding... buttons) {
    selectOnly(enabled, buttons);
  }

  void addChangeListener(@NotNull final EnablementListener listener) {
    radioGroupState.addListener(listener);
  }

  public void notifyChanged() {
    // Skipped while a model change is being dispatched, since the model already holds this
    // selection.
    if (updating) {
      return;
    }

    model.select(button);
  }
}
