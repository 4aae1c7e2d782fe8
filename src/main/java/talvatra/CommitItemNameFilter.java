/*
 * Matches commit list items by the name of their root path. The matcher's source comes from the
 * panel's configured environment, and the text for each item is that name. Null arguments and a
 * null source are rejected with exceptions.
 */
package talvatra;

/**
 * Label and filter text for commit items: the file name of the change's path.
 */
class CommitItemNameFilter extends FilterMatcher
{
  CommitItemNameFilter(BugtraqPanel paramBugtraqPanel, boolean paramBoolean)
  {
    super(paramBoolean);
    this.panel = paramBugtraqPanel;
    // The provider is read once here, so a later change to the panel's environment does not reach
    // this filter.
    this.provider = paramBugtraqPanel.config.getEnvironment();
  }

  @Override
  protected MatcherSource getSource()
  {
    // The provider's source is read on every call, so the matcher follows whatever the provider
    // currently supplies. A null source fails at once.
    MatcherSource source = this.provider.getSource();
    if (source == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return source;
  }

  public String getLabel(ChangeListItem item)
  {
    if (item == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    // Only the last name of the root path is used, so items with the same file name in different
    // directories get the same label.
    return item.getRoot().getPath().getName();
  }

  @Override
  public String toText(Object o)
  {
    if (o == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    // Any non-null object that is not a ChangeListItem fails here with a ClassCastException.
    return getLabel((ChangeListItem)o);
  }

  private final MatcherSourceProvider provider;
  final BugtraqPanel panel;
}
