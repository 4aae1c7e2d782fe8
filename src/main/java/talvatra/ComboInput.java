/*
 * Labeled editor around a read-only SWT combo whose selection and item changes are reported
 * through fireChange. The combo has its own enable flag on top of the editor's, and the label
 * follows only the editor's flag.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComboInput extends LabeledEditor {
  private final Combo combo;
  /**
   * Combo-only enable switch; the combo is enabled only when both this flag and isEnabled() are
   * true.
   */
  private boolean enabled2 = true;

  public ComboInput(String labelText, Composite composite) {
    super(labelText, composite);
    if (composite == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    combo = WidgetFactory.createReadOnlyCombo(composite);
    setEditor(this, combo);
    combo.addSelectionListener(new ComboSelectionListener(this));
  }

  @Override
  @NotNull
  public Control getEditorControl() {
    Combo result = combo;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @Override
  public boolean isModified() {
    // Reports modified in every case.
    return true;
  }

  @Override
  protected void onEnabledChanged() {
    final boolean enabled = isEnabled();
    getEditorControl().setEnabled(enabled && enabled2);
    if (label != null) {
      label.setEnabled(enabled);
    }
  }

  public int getItemCount() {
    return combo.getItemCount();
  }

  public List getItems() {
    return Arrays.asList(combo.getItems());
  }

  public int getSelectionIndex() {
    return combo.getSelectionIndex();
  }

  /**
   * Empty combo text becomes null.
   */
  @Nullable
  public String getRawValue() {
    return StringUtils.emptyToNull(combo.getText());
  }

  @NotNull
  public String getText() {
    String result = combo.getText();
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  /**
   * Null items become an empty list, and a non-empty list selects its first entry. The finally
   * block unlocks the notifier even if the combo throws.
   */
  public void setItems(@Nullable List items) {
    getChangeNotifier().lock();
    try {
      if (items == null) {
        items = Collections.emptyList();
      }
      final String[] values = (String[]) items.toArray(new String[items.size()]);
      combo.setItems(values);
      if (values.length > 0) {
        combo.select(0);
      }
      fireChange();
    } finally {
      getChangeNotifier().unlock();
    }
  }

  /**
   * Fires a change even when the index is already selected.
   */
  public void setSelectedIndex(int value) {
    combo.select(value);
    fireChange();
  }

  /**
   * Null is written as empty text.
   */
  public void setText(@Nullable String text) {
    combo.setText(text == null ? "" : text);
    fireChange();
  }

  /**
   * An unchanged value returns early; otherwise the enabled state of the combo and the label is
   * recomputed.
   */
  public void setComboEnabled(boolean enabled) {
    if (enabled2 == enabled) {
      return;
    }
    enabled2 = enabled;
    onEnabledChanged();
  }
}
