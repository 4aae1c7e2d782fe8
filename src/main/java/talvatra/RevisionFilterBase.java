/*
 * Filter driven by the model's selected revision: subclasses decide which revisions they accept
 * and how to apply one. acceptsObject and applyObject cast to AnnotateModel and route through
 * isDisabled and applySource.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class RevisionFilterBase extends NegatedFilter {
  @NotNull
  private final AnnotateModel source;

  protected abstract void applyRevision(@NotNull RevisionMetadata revision);
  protected abstract boolean acceptsRevision(@NotNull RevisionMetadata revision);

  protected RevisionFilterBase(@NotNull AnnotateModel source) {
    super(source);
    this.source = source;
  }

  @Override
  final protected boolean isDisabled(@NotNull AnnotateModel model) {
    // True only if the parent reports disabled and a selected revision exists that the subclass
    // accepts.
    if (!super.isDisabled(model)) {
      return false;
    }
    final RevisionMetadata revision = source.getSelected();
    return revision != null && acceptsRevision(revision);
  }

  /**
   * Ignores its argument and reads the constructor's source, which must have a selected revision,
   * as a true isDisabled guarantees.
   */
  final protected void applySource(@NotNull AnnotateModel model) {
    applyRevision(Log2.requireNonNull(source.getSelected()));
  }

  @Override
  protected void applyObject(@NotNull Object model) {
    applySource((AnnotateModel) model);
  }

  @Override
  protected boolean acceptsObject(@NotNull Object model) {
    return isDisabled((AnnotateModel) model);
  }
}
