/*
 * Adapts AbstractStringLabelProvider to a typed column. Subclasses implement getText only, and the
 * final getText2 forwards to it, so both calls always give the same string.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A table column whose cell shows one plain string per row, given by getText; the same string is
 * used for sorting. The type argument names the rows the column is meant for.
 */
public abstract class LabelProvider<T> extends AbstractStringLabelProvider {

  protected LabelProvider(@NotNull String name) {
    super(name);
  }

  @Override
  public abstract String getText(@NotNull Object value);

  @Override
  protected final String getText2(@NotNull Object value) {
    return getText(value);
  }
}
