package talvatra;

/**
 * Sort key: the item's name, used last to break ties.
 */
class NameKey extends StringKeyComparator
{
  NameKey(BugtraqGroup paramBugtraqGroup)
  {
    this.group = paramBugtraqGroup;
  }

  protected String getNameKey(CommitItem item)
  {
    return item.getName();
  }

  @Override
  protected String getNameKey(Object o)
  {
    return getNameKey((CommitItem)o);
  }

  final BugtraqGroup group;
}
