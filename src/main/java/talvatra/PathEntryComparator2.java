package talvatra;

import java.util.Comparator;

final class PathEntryComparator2
    implements Comparator {

  private final Comparator delegate;

  public PathEntryComparator2() {
    delegate = RepositoryPathComparator.getHierarchical();
  }

  public int compareByPath(BrowserNode a, BrowserNode b) {
    return delegate.compare(a.getPath(), b.getPath());
  }

  @Override
  public int compare(Object a, Object b) {
    return compareByPath((BrowserNode) a, (BrowserNode) b);
  }
}
