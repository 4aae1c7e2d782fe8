/*
 * Logs the compare request at debug level, then hands both inputs, the compare context and the
 * frame manager to FileCompareWindow.open.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the built-in compare window for two sides of an item.
 */
public final class CompareWindowOpener {
  private static final Logger2 LOG = Loggers.getLogger("talvatra.compare");

  private CompareWindowOpener() {
  }

  /**
   * The label names the compared item; the window itself is titled from the two inputs.
   */
  public static void open(String label, @NotNull CompareInput left, @NotNull CompareInput right, @NotNull CompareContext compareContext, @NotNull LocatorConfig frameManager) {
    // The label is used only in this debug message.
    LOG.debug("Opening compare window for " + label);
    FileCompareWindow.open(left, right, compareContext, frameManager);
  }
}
