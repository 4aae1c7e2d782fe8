/*
 * Long sort key taken from an item's status sort key. It is used in a group's item sort.
 */
package talvatra;

class RevisionKey extends LongKeyComparator
{
  RevisionKey(BugtraqGroup paramBugtraqGroup)
  {
    this.group = paramBugtraqGroup;
  }

  protected long getLongKey(ChangeListItem item)
  {
    return item.getStatus().getSortKey();
  }

  @Override
  protected long getLongKey(Object o)
  {
    return getLongKey((ChangeListItem)o);
  }

  final BugtraqGroup group;
}
