/*
 * Wraps a JavaHL Mergeinfo, which maps repository paths to revision ranges, behind factory methods
 * and read-only accessors. merge subtracts one holder's ranges from another's, path by path.
 * fromLocationSegments turns location segments into ranges, and containsRevision tests a revision
 * against a range list.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;
import org.apache.subversion.javahl.types.RevisionRangeList;
import org.jetbrains.annotations.NotNull;

public class MergeInfoHolder {

  private final Mergeinfo mergeInfo;

  public static MergeInfoHolder empty() {
    return new MergeInfoHolder(new Mergeinfo());
  }

  public static MergeInfoHolder merge(MergeInfoHolder merged, MergeInfoHolder current) {

    // If either side is null, the current holder is returned as is, so a null merged means nothing
    // is subtracted and a null current gives null.
    if (current == null || merged == null)
      return current;

    try {

      Mergeinfo mergeInfo = new Mergeinfo();

      // Only current's paths are visited, so paths present only in merged drop out of the result.
      Set<String> currentPaths = current.mergeInfo.getPaths();
      for (String currentPath : currentPaths) {

        List mergedRanges = merged.mergeInfo.getRevisionRange(currentPath);

        if (mergedRanges == null)
          mergedRanges = Collections.emptyList();

        RevisionRangeList currentRanges = current.mergeInfo.getRevisionRangeList(currentPath);

        // Returns current's ranges for this path minus merged's ranges; an empty merged list
        // leaves all of them.
        List<RevisionRange> ranges = currentRanges.remove(mergedRanges, true);

        mergeInfo.addRevisions(currentPath, ranges);

      }

      return new MergeInfoHolder(mergeInfo);

    } catch (ClientException e) {
      throw new RuntimeException(e);
    }
  }

  public static MergeInfoHolder of(Mergeinfo mergeinfo) {
    return new MergeInfoHolder(mergeinfo);
  }

  public static boolean containsRevision(long revision, List ranges) {
    for (Iterator<RevisionRange> rangeIterator = ranges.iterator(); rangeIterator.hasNext();) {
      RevisionRange range = rangeIterator.next();
      long start = ((Revision.Number) range.getFromRevision()).getNumber();
      long end = ((Revision.Number) range.getToRevision()).getNumber();
      // The start is exclusive and the end inclusive: for a range from 5 to 9, revisions 6 through
      // 9 match and 5 does not. Both ends must be Revision.Number or the casts throw.
      if (revision > start && revision <= end)
        return true;
    }
    return false;
  }

  /**
   * Convert list of location segments to a MergeInfo object.
   * Each segment's start revision is lowered by one (not below 0) for the range.
   */
  public static MergeInfoHolder fromLocationSegments(List segments) {
    final Mergeinfo mergeInfo = new Mergeinfo();

    final Iterator iter = segments.iterator();
    while (iter.hasNext()) {
      final ISVNRemote.LocationSegment segment = (ISVNRemote.LocationSegment) iter.next();

      if (segment.getPath() == null) continue;

      // A segment spanning 10 to 15 becomes the range 9 to 15, which containsRevision reads as
      // revisions 10 through 15. A start of 0 stays 0. The path gets a leading slash.
      mergeInfo.addRevisionRange("/" + segment.getPath(), new RevisionRange(Revision.getInstance(Math.max(segment.getStartRevision() - 1, 0)), Revision.getInstance(segment.getEndRevision()), true));
    }

    return new MergeInfoHolder(mergeInfo);
  }

  private MergeInfoHolder(@NotNull Mergeinfo mergeInfo) {
    this.mergeInfo = mergeInfo;
  }

  public int getPathCount() {
    return mergeInfo.getPaths().size();
  }

  public Collection getPaths() {
    return Collections.unmodifiableSet(mergeInfo.getPaths());
  }

  public List getRevisions(String mergePath) {
    return mergeInfo.getRevisions(mergePath);
  }
}
