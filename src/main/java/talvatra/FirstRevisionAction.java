package talvatra;

import java.util.List;

public final class FirstRevisionAction extends RevisionNavigator {
  public FirstRevisionAction(AnnotateModel host) {
    super(host);
  }

  @Override
  protected Revision3 findTarget(List annotations, Revision3 current) {
    // Returns null when current is first or not found.
    if (annotations.indexOf(current) <= 0) return null;
    return (Revision3)annotations.get(0);
  }
}
