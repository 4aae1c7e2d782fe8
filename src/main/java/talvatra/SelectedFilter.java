package talvatra;

/**
 * Sort key: the item's selection flag.
 */
class SelectedFilter extends BooleanKeyComparator
{
  SelectedFilter(BugtraqGroup paramBugtraqGroup)
  {
    this.group = paramBugtraqGroup;
  }

  protected boolean isSelected(CommitItem item)
  {
    return item.isSelected();
  }

  @Override
  protected boolean getBooleanKey(Object o)
  {
    return isSelected((CommitItem)o);
  }

  final BugtraqGroup group;
}
