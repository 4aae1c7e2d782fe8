/*
 * Supplies an author column whose cell text is the author of each item's log entry, after casting
 * the item to Dated.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class LogRenderer extends AbstractTextColumn {
  public LogRenderer() {
    super(LogStrings.getAuthorLabel());
  }

  public String formatLabel(@NotNull Dated item) {
    return item.getDate().getAuthor();
  }

  @Override
  public String getText(@NotNull Object item) {
    return this.formatLabel((Dated) item);
  }
}
