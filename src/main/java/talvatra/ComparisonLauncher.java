/*
 * Forwards to CompareWindowOpener with LocatorConfig.DEFAULT as the frame manager.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the built-in compare window from a job that has no frame manager of its own; the window
 * is registered with the application's frame manager.
 */
public final class ComparisonLauncher {
  private ComparisonLauncher() {
  }

  /**
   * The diff options flag is not used by the built-in window, which takes its options from the
   * compare context.
   */
  public static void launch(String label, @NotNull CompareInput left, @NotNull CompareInput right, @NotNull CompareContext compareContext, boolean diffOptionsEnabled) {
    // The label goes on unchanged, so it shows up in the opener's debug log.
    CompareWindowOpener.open(label, left, right, compareContext, LocatorConfig.DEFAULT);
  }
}
