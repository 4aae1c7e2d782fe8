/*
 * Selects a revision relative to the current one. Subclasses pick a target from the model's
 * revision list. The action is accepted only when a target exists, and applying it makes that
 * target the model's selection.
 */
package talvatra;

import java.util.List;

public abstract class RevisionNavigator extends RevisionFilterBase {
  private final AnnotateModel model;

  protected abstract RevisionMetadata findTarget(List list, RevisionMetadata revision);

  RevisionNavigator(AnnotateModel host) {
    super(host);
    // The model is stored before initialize, so the overridden methods can read it.
    model = host;
    initialize();
  }

  @Override
  protected void applyRevision(RevisionMetadata revision) {
    model.setSelected(findTarget(model.getRevisions(), revision));
  }

  @Override
  protected boolean acceptsRevision(RevisionMetadata selected) {
    return findTarget(model.getRevisions(), selected) != null;
  }
}
