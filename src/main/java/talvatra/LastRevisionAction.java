package talvatra;

import java.util.List;

public final class LastRevisionAction extends RevisionNavigator {
  public LastRevisionAction(AnnotateModel host) {
    super(host);
  }

  @Override
  protected Revision3 findTarget(List annotations, Revision3 current) {
    // Returns null when current is already last. An unknown current gives -1, so it still jumps to
    // the last revision.
    if (annotations.indexOf(current) >= annotations.size() - 1) return null;
    return (Revision3)annotations.get(annotations.size() - 1);
  }
}
