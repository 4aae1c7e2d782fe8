package talvatra;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * Formats the size of annotated revisions.
 */
class RevisionSizeFormatter extends AnnotateTooltipFormatter {

  final AnnotateDialog owner;

  RevisionSizeFormatter(AnnotateDialog owner, DateFormat df, boolean authorFirst, RepositoryPath path) {
    super(df, authorFirst, path);
    this.owner = owner;
  }

  /**
   * Formats the size of the given revision, or returns an empty string if it is unknown.
   *
   * @param selectedAnnotateData annotated revision
   */
  public String format(@NotNull AnnotateRevision selectedAnnotateData) {
    if (selectedAnnotateData == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    // The size may be missing; an empty string is shown instead of "null".
    Long revisionSize = selectedAnnotateData.getSize();
    return revisionSize != null ? String.valueOf(revisionSize) : "";
  }

  @Override
  public String formatBrief(@NotNull RevisionMetadata revision) {
    if (revision == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    // The cast assumes every revision passed here is an AnnotateRevision; any other subtype throws
    // ClassCastException.
    return format((AnnotateRevision) revision);
  }
}
