/*
 * Groups a set of change filters that share one commit message. It keeps a sorted copy of their
 * items, the items the user picked, the message text, and the lowest priority among the filters.
 * Each item's location is indexed to its filter when the group is built. Once the message is
 * settled, assign clears every filter, labels each one with the text, and sends each selected item
 * back to the filter that owned its location.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BugtraqGroup
{
  public BugtraqGroup(List list, Set groups2, BugtraqConfig properties, LocalRoot root2, RepoUrl target2)
  {
    if (list == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    if (groups2 == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    this.root = root2;
    this.config = properties;
    this.target = target2;
    // Both collections are copied, so later changes to the caller's set or list do not reach this
    // group.
    this.groups = new HashSet(groups2);
    this.items = new ArrayList(list);

    // Items are sorted once, here. The comparator gets four keys: uncommittable state, selection,
    // status sort key, then name.
    Collections.sort(this.items, new CompletionComparator(new StateFilter(this), new SelectedFilter(this), new RevisionKey(this), new NameKey(this)));
    this.selectedItems = new ArrayList();
    this.priority = minPriority(groups2);
    this.groupByKey = new HashMap();

    // Builds the map from item location to owning filter. If two filters list the same location,
    // the one iterated later wins. HashSet order is unspecified.
    for (Iterator it = this.groups.iterator(); it.hasNext(); )
    {
      ChangeFilter unit = (ChangeFilter)it.next();

      for (Iterator item1 = unit.getChangeList().iterator(); item1.hasNext(); )
      {
        ChangeItem item = (ChangeItem)item1.next();
        this.groupByKey.put(item.getPath().getLocation(), unit);
      }
    }
  }

  public String getBugIds()
  {
    return this.bugIds;
  }

  public void setBugIds(String bugIds)
  {
    this.bugIds = bugIds;
  }

  public List getItems()
  {
    List list = this.items;
    if (list == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return list;
  }

  public BugtraqConfig getConfig()
  {
    return this.config;
  }

  public List getSelectedItems()
  {
    List list = Collections.unmodifiableList(this.selectedItems);
    if (list == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return list;
  }

  /**
   * The list is refilled in place, so a view returned earlier by getSelectedItems shows the new
   * contents.
   */
  public void setSelectedItems(List list)
  {
    this.selectedItems.clear();
    this.selectedItems.addAll(list);
  }

  public LocalRoot getRoot()
  {
    return this.root;
  }

  public RepoUrl getTarget()
  {
    return this.target;
  }

  /**
   * Gathers each filter's source into a set, so filters that share a source give one key.
   */
  public Set getRepositoryKeys()
  {
    Set keys = new HashSet();

    for (Iterator it = this.groups.iterator(); it.hasNext(); )
    {
      ChangeFilter unit = (ChangeFilter)it.next();
      keys.add(unit.getFilter().getSource());
    }
    Set repositoryKeys = keys;
    if (repositoryKeys == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return repositoryKeys;
  }

  public int getPriority()
  {
    return this.priority;
  }

  /**
   * Clearing every filter first means an item that was not selected ends up in no filter. Each
   * selected item must have a location that was indexed when the group was built. The returned set
   * is this group's own live filter set.
   */
  public Set assign(ChangeItemSet changeList, String bugIds)
  {
    for (Iterator it = this.groups.iterator(); it.hasNext(); )
    {
      ChangeFilter unit = (ChangeFilter)it.next();
      unit.getChangeList().clear();
      unit.setLabel(bugIds);
    }

    for (Iterator item1 = changeList.iterator(); item1.hasNext(); )
    {
      ChangeItem item = (ChangeItem)item1.next();
      LocalRoot path = item.getPath().getLocation();
      ChangeFilter unit = (ChangeFilter)Log2.requireNonNull(this.groupByKey.get(path));
      unit.getChangeList().add(item);
    }

    return this.groups;
  }

  /**
   * Smallest mode among the filters. For example, modes 3 and 1 give 1. An empty set gives
   * Integer.MAX_VALUE.
   */
  private static int minPriority(Set set)
  {
    int min = 2147483647;

    for (Iterator it = set.iterator(); it.hasNext(); )
    {
      ChangeFilter unit = (ChangeFilter)it.next();
      int priority = unit.getMode();
      min = Math.min(min, priority);
    }
    return min;
  }

  private final RepoUrl target;
  private final int priority;
  private final List items;
  private final Set groups;
  private final LocalRoot root;
  private final BugtraqConfig config;
  private final List selectedItems;
  private final Map groupByKey;
  private String bugIds;
}
