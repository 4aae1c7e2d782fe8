/*
 * String sort key of an item's name. It is the last key given to the comparator that sorts a
 * group's items.
 */
package talvatra;

class NameKey extends StringKeyComparator
{
  NameKey(BugtraqGroup paramBugtraqGroup)
  {
    this.group = paramBugtraqGroup;
  }

  protected String getNameKey(ChangeListItem item)
  {
    return item.getName();
  }

  @Override
  protected String getKey(Object o)
  {
    return getNameKey((ChangeListItem)o);
  }

  final BugtraqGroup group;
}
