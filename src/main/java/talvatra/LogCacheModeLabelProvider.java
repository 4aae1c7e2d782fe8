/*
 * Table column that labels each BranchEntry by how its log is read: an entry that carries a cache
 * shows one fixed text, and an entry without one shows the other.
 */
package talvatra;

class LogCacheModeLabelProvider extends AbstractTextColumn
{
  public LogCacheModeLabelProvider()
  {
    super(CacheMessages.getLogTypeColumn());
  }

  public String describe(final BranchEntry entry)
  {
    if (entry == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    // Only a null from getCache selects the repository text.
    return (entry.getCache() != null) ? "Local Log Cache" : "Direct Logs onto Repository";
  }

  @Override
  public String getText(final Object o)
  {
    if (o == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    return this.describe((BranchEntry)o);
  }
}
