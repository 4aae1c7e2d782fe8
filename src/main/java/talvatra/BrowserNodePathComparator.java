/*
 * Orders browser nodes by their repository paths using the hierarchical path comparator; the
 * untyped compare casts both arguments to BrowserNode.
 */
package talvatra;

import java.util.Comparator;

final class BrowserNodePathComparator
    implements Comparator {

  private final Comparator delegate;

  public BrowserNodePathComparator() {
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
