package talvatra;

/**
 * Sort key: true only for items with PREFERRED status.
 */
class StateFilter extends BooleanKeyComparator
{
  StateFilter(BugtraqGroup paramBugtraqGroup)
  {
    this.group = paramBugtraqGroup;
  }

  protected boolean matchesState(ChangeListItem item)
  {
    return item.getStatus() == ItemStatus.PREFERRED;
  }

  @Override
  protected boolean getBooleanKey(Object o)
  {
    return matchesState((ChangeListItem)o);
  }

  final BugtraqGroup group;
}
