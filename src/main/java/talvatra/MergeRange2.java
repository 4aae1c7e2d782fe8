/*
 * Describes one merge range: the start and end revisions on a source path, the target revision
 * they were merged into, and whether that merge is complete. The source set starts empty and is
 * filled later through setSources, which MergeRangeModel.addRanges calls. covers and coversAnyOf
 * answer only from that set and the target.
 */
package talvatra;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class MergeRange2 {
  private final RevisionedPath start;
  private final RevisionedPath end;
  private final Set sources;
  private final RevisionedPath target;
  private final boolean completelyMerged;

  public MergeRange2(RevisionedPath start, RevisionedPath end, RevisionedPath target, boolean completelyMerged) {
    if (start == null) {
      throw new IllegalArgumentException("Argument "+"0"+" for @NotNull parameter must not be null");
    }
    if (end == null) {
      throw new IllegalArgumentException("Argument "+"1"+" for @NotNull parameter must not be null");
    }
    if (target == null) {
      throw new IllegalArgumentException("Argument "+"2"+" for @NotNull parameter must not be null");
    }
    this.sources = new HashSet();

    // Only revision numbers are compared, not paths, so a one-revision range is allowed: start 5
    // with end 5 passes, while start 7 with end 5 throws BugException.
    if (start.getRevision() > end.getRevision()) {
      throw new BugException(start + ":" + end + "->" + target + " (completelyMerged=" + completelyMerged + ")");
    }

    this.start = start;
    this.end = end;
    this.target = target;
    this.completelyMerged = completelyMerged;
  }

  @Override
  public String toString() {
    return this.target + " -> (" + this.start + "," + this.end + ")";
  }

  public RevisionedPath getStart() {
    RevisionedPath value = this.start;
    if (value == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return value;
  }

  public RevisionedPath getEnd() {
    RevisionedPath value = this.end;
    if (value == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return value;
  }

  public RevisionedPath getTarget() {
    RevisionedPath value = this.target;
    if (value == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return value;
  }

  public boolean covers(RevisionedPath revision) {
    if (revision == null) {
      throw new IllegalArgumentException("Argument "+"0"+" for @NotNull parameter must not be null");
    }
    // True when the argument is the target itself or one of the source revisions collected between
    // end and start.
    return (this.target.equals(revision)) || (this.sources.contains(revision));
  }

  public boolean coversAnyOf(RevisionedPath revision, Collection collection) {
    // The revision must be a source first. Then any element of the collection that is the target
    // or a source gives true, so an empty collection gives false, and each element must be a
    // RevisionedPath.
    if (!this.sources.contains(revision)) {
      return false;
    }

    if (collection.contains(this.target)) {
      return true;
    }

    for (Object x : collection) {
      RevisionedPath other = (RevisionedPath) x;

      if (this.sources.contains(other)) {
        return true;
      }
    }

    return false;
  }

  public boolean isCompletelyMerged() {
    return this.completelyMerged;
  }

  /**
   * Copies the given elements, so later changes to the argument set do not reach this range.
   */
  void setSources(Set set) {
    this.sources.clear();
    this.sources.addAll(set);
  }
}
