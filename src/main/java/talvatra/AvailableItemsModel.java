/*
 * Row filter for the available-items table: getSource supplies a matcher source built with
 * MatchOptions.DEFAULT, and toText gives each row's text as its entry's name.
 */
package talvatra;

class AvailableItemsModel extends FilterMatcher
{
  final MenuStructurePanel owner;

  AvailableItemsModel(MenuStructurePanel owner, boolean flag)
  {
    super(flag);
    this.owner = owner;
  }

  @Override
  protected MatcherSource getSource()
  {
    // A fresh factory is made on every call, so no matcher state carries over between calls to
    // getSource.
    MatcherSourceFactory source = new MatcherSourceFactory(MatchOptions.DEFAULT);
    if (source == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else
    {
      return source;
    }
  }

  public String getItemText(AvailableActionEntry entry)
  {
    if (entry == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else
    {
      return entry.getName();
    }
  }

  @Override
  public String toText(Object obj)
  {
    if (obj == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else
    {
      // Null rows are rejected, and any other row must be an AvailableActionEntry or the cast
      // throws.
      return getItemText((AvailableActionEntry)obj);
    }
  }
}
