package talvatra;

import java.util.List;

public final class PreviousRevisionAction extends RevisionNavigator {
  public PreviousRevisionAction(AnnotateModel host) {
    super(host);
  }

  @Override
  protected Revision3 findTarget(List annotations, Revision3 current) {
    int idx = annotations.indexOf(current);
    // Returns null when current is missing or already first.
    if (idx == -1 || idx <= 0) return null;
    return (Revision3)annotations.get(idx - 1);
  }
}
