package talvatra;

/**
 * Sort key: true only for uncommittable items, which come first.
 */
class StateFilter extends BooleanKeyComparator
{
  StateFilter(BugtraqGroup paramBugtraqGroup)
  {
    this.group = paramBugtraqGroup;
  }

  protected boolean matchesState(ChangeListItem item)
  {
    return item.getStatus() == IconKind.UNCOMMITTABLE;
  }

  @Override
  protected boolean getBooleanKey(Object o)
  {
    return matchesState((ChangeListItem)o);
  }

  final BugtraqGroup group;
}
