/*
 * Gathers column votes that other nodes cast for one node and works out a minimum column from
 * them. link adds an entry (this owner, x, pinned flag) to the other tracker's links and remembers
 * that tracker in linked. reset can therefore clear its own links and also withdraw every entry it
 * placed elsewhere. getMinimumExcluding returns the pinned value when one is set. Otherwise it
 * takes the smallest x among pinned-flagged entries, falling back to the smallest x overall and
 * then to Integer.MAX_VALUE, and it skips entries from the excluded owner.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class LaneTracker {
  private final Object owner;
  private final List links = new ArrayList();
  private final List linked = new ArrayList();
  private Integer pinned;

  public LaneTracker(Object author) {
    owner = author;
  }

  @Override
  public String toString() {
    return String.valueOf(getMinimum());
  }

  public int getMinimum() {
    return getMinimumExcluding((Object)null);
  }

  public int getMinimumExcluding(Object authnResult) {
    if (pinned != null) {
      return pinned.intValue();
    }
    Integer integer = null;
    Integer min = null;
    for (Iterator it = links.iterator(); it.hasNext();) {
      CacheKey CacheKey = (CacheKey)it.next();
      // For example, with links (a, 3, false) and (b, 5, true) the result is 5; excluding b gives
      // 3.
      if (CacheKey.getFirst() == authnResult) continue;
      int v = ((Integer)CacheKey.getSecond()).intValue();
      integer = integer != null
          ? Integer.valueOf(Math.min(integer.intValue(), v))
          : Integer.valueOf(v);
      if (((Boolean)CacheKey.getThird()).booleanValue()) {
          min = min != null
              ? Integer.valueOf(Math.min(min.intValue(), v))
              : Integer.valueOf(v);
      }
    }
    return min != null ? min.intValue() :
           integer != null ? integer.intValue() :
           Integer.MAX_VALUE;
  }

  public void reset() {
    pinned = null;
    links.clear();
    for (Iterator it = linked.iterator();
          it.hasNext();)
    {
      LaneTracker tracker = (LaneTracker)it.next();
      for (Iterator it2 = tracker.links.iterator();
            it2.hasNext();)
      {
        CacheKey CacheKey = (CacheKey)it2.next();
        // Only entries this owner added are removed, so votes from other owners on the same
        // tracker stay.
        if (CacheKey.getFirst() == owner) {
          it2.remove();
        }
      }
    }
    linked.clear();
  }

  public Integer getPinned() {
    return pinned;
  }

  public void setPinned(Integer pinned) {
    this.pinned = pinned;
  }

  public int getLinkCount() {
    return links.size();
  }

  public void link(@NotNull LaneTracker other, int x, boolean pinned) {
    Iterator it = other.links.iterator();
    while (it.hasNext()) {
      CacheKey CacheKey = (CacheKey)it.next();
      // A repeat link from the same owner must carry the same x. It is neither added again nor
      // recorded a second time in linked.
      if (CacheKey.getFirst() == owner) {
        Log2.assertTrue(((Integer)CacheKey.getSecond()).intValue() == x);
        return;
      }
    }
    other.links.add(new CacheKey(owner, Integer.valueOf(x), Boolean.valueOf(pinned)));
    linked.add(other);
  }
}
