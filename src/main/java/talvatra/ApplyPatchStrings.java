/*
 * Fixed texts for the apply-patch action; the label is the title with an ellipsis added by
 * DialogMessages.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ApplyPatchStrings {
  @NotNull
  public static String getTitle() {
    return "Apply Patch";
  }

  public static String getLabel() {
    return DialogMessages.withEllipsis(getTitle());
  }

  @NotNull
  public static String getDescription() {
    return "Apply Patch";
  }
}
