/*
 * Adapts the untyped selection hooks of SelectionContext to typed checked-state accessors. Both
 * final overrides cast the item to T without a check, so every row handed in must really be of
 * type T.
 */
package talvatra;

import com.miratra.app.gui.Named;

/**
 * Check box column over rows of one type: subclasses read and change the checked state of a row;
 * a click on the check box flips it.
 *
 * @param <T> the row type
 */
public abstract class AbstractCheckboxColumn<T extends Named> extends SelectionContext {

  protected AbstractCheckboxColumn() {
  }

  protected abstract boolean isChecked(T row);

  protected abstract void setChecked(T row, boolean checked);

  @SuppressWarnings("unchecked")
  @Override
  protected final boolean isSelected(Object item) {
    return isChecked((T) item);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected final void setSelected(Object item, boolean selected) {
    setChecked((T) item, selected);
  }
}
