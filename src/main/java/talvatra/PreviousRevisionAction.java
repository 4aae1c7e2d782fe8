/*
 * Steps to the revision just before the current one in the annotation list.
 */
package talvatra;

import java.util.List;

public final class PreviousRevisionAction extends RevisionNavigator {
  public PreviousRevisionAction(AnnotateModel host) {
    super(host);
  }

  @Override
  protected RevisionMetadata findTarget(List annotations, RevisionMetadata current) {
    // indexOf matches by equals; with the list [a, b, c] and current b the index is 1, so a is
    // returned.
    int idx = annotations.indexOf(current);
    // Returns null when current is missing or already first.
    if (idx == -1 || idx <= 0) return null;
    return (RevisionMetadata)annotations.get(idx - 1);
  }
}
