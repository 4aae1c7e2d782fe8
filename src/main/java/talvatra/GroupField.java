/*
 * Wraps a ComboInput and shows a subclass-defined label for each item, keeping an internal copy of
 * the items whose indexes match the combo's entries. setItems replaces both at once. The selection
 * setters turn an item into an index through equals, and the getters turn the combo's selected
 * index back into an item. The many alias methods each forward to one of a few implementations,
 * and all control, listener and mnemonic work is passed to the delegate.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Combo whose entries are display labels for a list of items, index-aligned with that list.
 * Callers name the same operations differently (setSelection/setSelected/setValue/select, ...);
 * those names all lead to the one implementation here.
 */
public abstract class GroupField {
	private final ComboInput delegate;
  /**
   * Empty until setItems, so nothing can be selected before.
   */
  private List items = Collections.emptyList();

  /**
   * Called once per item on each setItems. The labels shown stay as computed then until the next
   * setItems.
   */
  protected abstract String toLabel(Object item);

  protected GroupField(final String title, @NotNull final Composite parent) {
    // Builds its own ComboInput from the title and the parent composite.
    this(new ComboInput(title, parent));
  }

  protected GroupField(@NotNull final ComboInput target) {
    delegate = target;
  }

  @NotNull
  public LabeledEditor getModel() {
    return delegate;
  }

  @NotNull
  public LabeledEditor getField() {
    return getModel();
  }

  /**
   * The labelled field, for placing label and combo together.
   */
  @NotNull
  public LabeledEditor getControl() {
    return getModel();
  }

  /**
   * The combo control itself.
   */
  @NotNull
  public Control getComponent() {
    return delegate.getEditorControl();
  }

  @NotNull
  public Control getCombo() {
    return getComponent();
  }

  @NotNull
  public Control getContainer() {
    return getComponent();
  }

  @NotNull
  public List getItems() {
    // Read-only view of the internal copy.
    return Collections.unmodifiableList(items);
  }

  @NotNull
  public List getValues() {
    return getItems();
  }

  public void setItems(@NotNull final List items) {
    // Copied, so later changes to the caller's list don't shift the index mapping.
    this.items = new ArrayList<>(items);

    final List displayNames = new ArrayList<>(items.size());
    for (final Object g : items) {
      // Labels are made from the caller's list, which holds the same elements in the same order as
      // the copy, so label i names item i. For example, items [x, y] give labels [toLabel(x),
      // toLabel(y)].
      displayNames.add(toLabel(g));
    }

    delegate.setItems(displayNames);
  }

  public void setSource(@NotNull final List items) {
    setItems(items);
  }

  public void setTypes(@NotNull final List items) {
    setItems(items);
  }

	public void setEnabled(final boolean enabled) {
		delegate.setComboEnabled(enabled);
	}

  public void setSelectedItem(@NotNull final Object item) {
    // The item must be in the list (matched by equals), or the assertion fails.
    delegate.setSelectedIndex(indexOfItem(item));
  }

  public void setSelection(@NotNull final Object item) {
    setSelectedItem(item);
  }

  public void setSelected(@NotNull final Object item) {
    setSelectedItem(item);
  }

  public void setSelectedValue(@NotNull final Object item) {
    setSelectedItem(item);
  }

  public void setValue(@NotNull final Object item) {
    setSelectedItem(item);
  }

  public void setDefaultType(@NotNull final Object item) {
    setSelectedItem(item);
  }

  public void select(@NotNull final Object item) {
    setSelectedItem(item);
  }

  @NotNull
  public Object getSelectedItem() {
    final int index = delegate.getSelectionIndex();
    // Requires a selected entry.
    Assertions.assertTrue(index >= 0);
    // The index is read from the combo, so this assumes the combo still holds exactly the entries
    // set by setItems.
    return items.get(index);
  }

  @NotNull
  public Object getSelection() {
    return getSelectedItem();
  }

  @NotNull
  public Object getSelected() {
    return getSelectedItem();
  }

  @NotNull
  public Object getSelectedValue() {
    return getSelectedItem();
  }

  @NotNull
  public Object getValue() {
    return getSelectedItem();
  }

  public int getSelectedIndex() {
    // Unlike getSelectedItem, this returns the combo's index without checking it.
    return delegate.getSelectionIndex();
  }

  public void addListener(@Nullable final EditorValueListener l) {
    // All three listener methods pass their single listener, null included, to the combo's
    // setChangeListener.
    delegate.setChangeListener(l);
  }

  public void setChangeListener(@Nullable final EditorValueListener l) {
    addListener(l);
  }

  public void addEditorListener(@Nullable final EditorValueListener l) {
    addListener(l);
  }

  /**
   * Adds the field's label to the mnemonic builder.
   */
  public void addValidator(@NotNull final MnemonicBuilder validator) {
    // applyStyle, setMnemonics and prepare all end here, so each only registers the label with the
    // builder.
    delegate.addMnemonicControls(validator);
  }

  public void applyStyle(@NotNull final MnemonicBuilder mnemonics) {
    addValidator(mnemonics);
  }

  public void setMnemonics(@NotNull final MnemonicBuilder mnemonics) {
    addValidator(mnemonics);
  }

  public void prepare(@NotNull final MnemonicBuilder mnemonics) {
    addValidator(mnemonics);
  }

  private int indexOfItem(@NotNull final Object item) {
    // indexOf matches by equals and takes the first match, so for items [a, b, a], selecting a
    // chooses index 0.
    final int index = items.indexOf(item);
    Assertions.assertTrue(index >= 0);
    return index;
  }
}
