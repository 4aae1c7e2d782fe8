/*
 * Holds a label, an enabled flag, a hint and a selection for one side, and builds the side's SWT
 * button on demand. While the button lives, the stored selection follows it. After disposal, the
 * stored selection keeps the last value read from it.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One choosable side of a {@link SideSelectionDialog}: a check box (or radio button) made when the
 * dialog's content is built. Until then, and after it is gone, the initial selection is reported.
 */
public final class SideOption {
  @NotNull
  private final String label;
  private final boolean enabled;
  @Nullable
  private final String hint;
  private boolean selected;
  @Nullable
  private Button button;

  /**
   * The hint is shown as the button's tool tip, e.g. why the side cannot be chosen.
   */
  SideOption(@NotNull String label, boolean selected, boolean enabled, @Nullable String hint) {
    this.label = label;
    this.selected = selected;
    this.enabled = enabled;
    this.hint = hint;
  }

  @NotNull
  Button create(@NotNull Composite parent, boolean multi) {
    Button result = new Button(parent, multi ? SWT.CHECK : SWT.RADIO);
    result.setText(label);
    // A disabled option never starts checked, even when it was created selected.
    result.setSelection(selected && enabled);
    result.setEnabled(enabled);
    if (hint != null) {
      result.setToolTipText(hint);
    }
    // Kept so that isSelected can read the user's choice later.
    button = result;
    return result;
  }

  public boolean isSelected() {
    // The button is read only while it is alive. After it is disposed, selected holds whatever was
    // read last, or the constructor's value if it was never read.
    if (button != null && !button.isDisposed()) {
      selected = button.getSelection();
    }
    // A disabled side always reads as unselected, whatever its button or its initial value says.
    return selected && enabled;
  }
}
