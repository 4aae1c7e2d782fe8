/*
 * Produces combo labels for annotate revisions by delegating to the owning dialog's viewModel
 * formatter.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RevisionLabelProvider extends GroupField {

  final AnnotateDialog owner;

  RevisionLabelProvider(AnnotateDialog owner, ComboInput input) {
    super(input);
    this.owner = owner;
  }

  /**
   * The check on the result turns a null from the formatter into an IllegalStateException instead
   * of letting a null label through.
   */
  protected String getText(@NotNull AnnotateRevision element) {
    if (element == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    String returnableText = owner.viewModel.format(element);
    if (returnableText == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return returnableText;
  }

  @NotNull
  @Override
  protected String toLabel(@NotNull Object element) {
    if (element == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    // The cast requires every combo element to be an AnnotateRevision. An element of any other
    // type throws ClassCastException.
    String returnableText = getText((AnnotateRevision) element);
    if (returnableText == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return returnableText;
  }
}
