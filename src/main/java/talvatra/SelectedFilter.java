/*
 * Boolean sort key that is true for items the user has checked. It is the second key in a group's
 * item sort.
 */
package talvatra;

class SelectedFilter extends BooleanKeyComparator
{
  SelectedFilter(BugtraqGroup paramBugtraqGroup)
  {
    this.group = paramBugtraqGroup;
  }

  protected boolean isSelected(ChangeListItem item)
  {
    return item.isSelected();
  }

  @Override
  protected boolean getBooleanKey(Object o)
  {
    return isSelected((ChangeListItem)o);
  }

  final BugtraqGroup group;
}
