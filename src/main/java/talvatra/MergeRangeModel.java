/*
 * Keeps the known merge ranges and an index from node revisions to the ranges that span them,
 * built by walking the node list passed to reset. reset must come before addRanges, and
 * removeRanges rebuilds the index by clearing it and adding the remaining ranges again.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MergeRangeModel {
  private final List ranges;
  private final MultiValueMap index;
  private final List pending = new ArrayList();

  public MergeRangeModel() {
    this.ranges = new ArrayList();
    this.index = MultiValueMap.create();
  }

  public synchronized void reset(List list) {
    this.pending.clear();
    this.pending.addAll(list);

    this.index.clear();
    this.ranges.clear();
  }

  public synchronized void addRanges(List list) {
    this.ranges.addAll(list);

    for (MergeRange2 range : (List<MergeRange2>) list) {
      boolean inRange = false;
      boolean finished = false;
      Set sources = new HashSet();

      // Assumes pending lists a range's target before its end and its end before its start. Nodes
      // from the target on are indexed, nodes on the end's path from the end on become sources,
      // and the walk stops after the start. If the target is not in the list, nothing is indexed
      // and the sources stay empty.
      for (Object x : this.pending) {
        RevisionNode3 entry = (RevisionNode3) x;
        RevisionedPath revision = entry.getRevision();

        if (range.getTarget().equals(revision)) {
          inRange = true;
        }

        if (!inRange) continue;
        this.index.put(revision, range);

        if (range.getEnd().equals(revision)) {
          finished = true;
        }

        if (!finished) continue;

        if (revision.getPath().equals(range.getEnd().getPath())) {
          sources.add(revision);
        }

        if (range.getStart().equals(revision))
          break;
      }
      range.setSources(sources);
    }
  }

  public synchronized List getRangesFor(RevisionNode3 entry) {
    List result = new ArrayList(this.index.get(entry.getRevision()));

    Collections.sort(result, new MergeRangeComparator(this));
    return result;
  }

  public synchronized List getRanges() {
    return Collections.unmodifiableList(this.ranges);
  }

  public synchronized void removeRanges(Set set) {
    this.ranges.removeAll(set);
    List remaining = new ArrayList(this.ranges);
    this.ranges.clear();
    this.index.clear();
    addRanges(remaining);
  }
}
