/*
 * Column that shows and sorts repository profiles by their last-used date. getText formats the
 * date with the DateFormat given at construction and yields null when no date is recorded. compare
 * routes through compareDates, which orders the dates and lets Comparators.applyDirection apply
 * the ascending or descending flag.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class DateColumn extends AbstractMergeInfoRenderer {
  private final DateFormat format;
  
  public DateColumn(@NotNull final DateFormat format) {
    super(CredentialsStrings.getLastUsedLabel());
    this.format = format;
  }
  
  public String formatDate(@NotNull RepositoryProfile entry) {
    final Date date = entry.getLastUsedDate();
    if (date == null)
      return null;
    return this.format.format(date);
  }
  
  public int compareDates(@NotNull RepositoryProfile e1, @NotNull RepositoryProfile e2, boolean direction) {
    return Comparators.applyDirection(compareDateValues(e1, e2), direction);
  }

  private int compareDateValues(RepositoryProfile e1, RepositoryProfile e2) {
    final Date date1 = e1.getLastUsedDate();
    final Date date2 = e2.getLastUsedDate();
    // When both dates are present they are compared by epoch milliseconds. If either is missing,
    // Comparators.compareNullable decides where the missing date sorts.
    if (date1 != null && date2 != null) {
      return Comparators.compareLongs(date1.getTime(), date2.getTime());
    }
    return Comparators.compareNullable(date1, date2);
  }

  @Override
  public String getText(@NotNull Object object) {
    return formatDate((RepositoryProfile) object);
  }

  @Override
  public int compare(@NotNull Object o1, @NotNull Object o2, boolean direction) {
    return compareDates((RepositoryProfile) o1, (RepositoryProfile) o2, direction);
  }
}
