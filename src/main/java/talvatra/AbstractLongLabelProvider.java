/*
 * Shows a long value per row as right-aligned text and sorts rows by that long, not by the text.
 * Subclasses supply getLevel, and getText defaults to its decimal form but may be overridden to
 * reformat it or hide it.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Named;
import org.jetbrains.annotations.NotNull;

/**
 * Sortable column that shows a number per row and sorts the rows by it.
 *
 * @param <T> the row type
 */
public abstract class AbstractLongLabelProvider<T extends Named> extends AbstractLabelProvider {

  protected AbstractLongLabelProvider(@NotNull String name) {
    super(name);
  }

  /**
   * The sort key. compare reads it directly, so rows are still ordered by it where getText returns
   * null.
   */
  protected abstract long getLevel(T row);

  /**
   * The number as text; subclasses may return null to leave the cell empty.
   */
  public String getText(@NotNull T row) {
    return String.valueOf(getLevel(row));
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void fillValue(@NotNull Object obj, @NotNull ActionBuilder rt) {
    final String text = getText((T) obj);
    if (text != null) {
      rt.append(text);
    }
  }

  @Override
  public boolean isRightAligned() {
    return true;
  }

  @SuppressWarnings("unchecked")
  @Override
  public int compare(@NotNull Object obj1, @NotNull Object obj2, boolean ascending) {
    return Comparators.applyOrder(Comparators.compare(getLevel((T) obj1), getLevel((T) obj2)), ascending);
  }
}
