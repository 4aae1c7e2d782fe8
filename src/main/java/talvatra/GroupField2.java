package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Combo whose entries are display labels for a list of items, index-aligned with that list.
 */
public abstract class GroupField2 {
	private final ComboInput delegate;
  /**
   * Null until setItems, so the item methods need setItems first.
   */
  private List items;

  protected abstract String toLabel(Object item);

  protected GroupField2(final String title, @NotNull final Composite parent) {
    this(new ComboInput(title, parent));
  }

  protected GroupField2(@NotNull final ComboInput target) {
    delegate = target;
  }

  @NotNull
  public LabeledField2 getModel() {
    return delegate;
  }

  @NotNull
  public Control getControl() {
    return delegate.getEditorControl();
  }

  @NotNull
  public List getItems() {
    // Read-only view of the internal copy.
    return Collections.unmodifiableList(items);
  }

  public void setItems(@NotNull final List items) {
    // Copied, so later changes to the caller's list don't shift the index mapping.
    this.items = new ArrayList<>(items);

    final List displayNames = new ArrayList<>(items.size());
    for (final Object g : items) {
      displayNames.add(toLabel(g));
    }

    delegate.setItems(displayNames);
  }

	public void setEnabled(final boolean enabled) {
		delegate.setComboEnabled(enabled);
	}

  public void setSelectedItem(@NotNull final Object item) {
    // The item must be in the list (matched by equals), or the assertion fails.
    delegate.setSelectedIndex(indexOfItem(item));
  }

  @NotNull
  public Object getSelectedItem() {
    final int index = delegate.getSelectionIndex();
    // Requires a selected entry.
    Assertions.assertTrue(index >= 0);
    return items.get(index);
  }

  public int getSelectedIndex() {
    return delegate.getItemCount();
  }

  public void addListener(final EditorListener l) {
    delegate.addListener(l);
  }

  public void addValidator(@NotNull final MnemonicBuilder validator) {
    delegate.addValidator(validator);
  }

  private int indexOfItem(@NotNull final Object item) {
    final int index = items.indexOf(item);
    Assertions.assertTrue(index >= 0);
    return index;
  }
}
