/*
 * Jumps to the first entry of the annotation list: with current at index 3, it returns element 0.
 */
package talvatra;

import java.util.List;

public final class FirstRevisionAction extends RevisionNavigator {
  public FirstRevisionAction(AnnotateModel host) {
    super(host);
  }

  @Override
  protected RevisionMetadata findTarget(List annotations, RevisionMetadata current) {
    // Returns null when current is first or not found.
    if (annotations.indexOf(current) <= 0) return null;
    return (RevisionMetadata)annotations.get(0);
  }
}
