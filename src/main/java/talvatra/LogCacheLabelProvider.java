/*
 * Table column that shows each BranchEntry by its URL, formatted through PathFormatter.DEFAULT,
 * under the root-URL header from CacheMessages; getText casts the row object and delegates to
 * formatEntry.
 */
package talvatra;

final class LogCacheLabelProvider extends AbstractTextColumn
{
  public static final String title = CacheMessages.getRootUrlColumn();

  public LogCacheLabelProvider()
  {
    super(title);
  }

  public String formatEntry(final BranchEntry entry)
  {
    if (entry == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    return PathFormatter.DEFAULT.format(entry.getUrl());
  }

  @Override
  public String getText(final Object o)
  {
    if (o == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    // The cast assumes every row of the table is a BranchEntry, and any other type fails with
    // ClassCastException.
    return this.formatEntry((BranchEntry)o);
  }
}
