/*
 * Orders RepoUrl values by display string using case-sensitive String.compareTo, with one shared
 * instance in INSTANCE.
 */
package talvatra;

import java.util.Comparator;

public final class SvnUrlComparator implements Comparator {
  public static final SvnUrlComparator INSTANCE = new SvnUrlComparator();

  public int compareUrls(RepoUrl url1, RepoUrl url2) {
    return url1.toDisplayString().compareTo(url2.toDisplayString());
  }

  @Override
  public int compare(Object o1, Object o2) {
    // An argument that is not a RepoUrl fails the cast with ClassCastException.
    return this.compareUrls((RepoUrl)o1, (RepoUrl)o2);

  }
}
