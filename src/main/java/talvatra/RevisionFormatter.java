/*
 * Turns revision metadata into a full and a brief text, both annotated non-null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface RevisionFormatter {
  @NotNull
  String format(@NotNull RevisionMetadata rev);

  @NotNull
  String formatBrief(@NotNull RevisionMetadata rev);
}
