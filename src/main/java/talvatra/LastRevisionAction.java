/*
 * A revision navigation step whose target is always the last entry of the annotation list.
 */
package talvatra;

import java.util.List;

public final class LastRevisionAction extends RevisionNavigator {
  public LastRevisionAction(AnnotateModel host) {
    super(host);
  }

  @Override
  protected RevisionMetadata findTarget(List annotations, RevisionMetadata current) {
    // Returns null when current is already last. An unknown current gives -1, so it still jumps to
    // the last revision.
    if (annotations.indexOf(current) >= annotations.size() - 1) return null;
    // With three entries and current at index 1, this returns the entry at index 2.
    return (RevisionMetadata)annotations.get(annotations.size() - 1);
  }
}
