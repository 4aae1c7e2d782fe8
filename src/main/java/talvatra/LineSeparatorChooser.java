/*
 * Resolves the separator in a fixed priority order and passes it to the consumer at once. Only
 * when every source yields null does it open a confirmation dialog and answer later, from the
 * dialog's callback. Each dialog answer runs exactly one of consumer or onCancel.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Picks the line separator a document is saved with: the one the file's settings require, else
 * the one the loaded file had, else the given fallback; when none of them tells, the user is
 * asked.
 */
public final class LineSeparatorChooser {
  /**
   * Answer codes the dialog callback compares against. This one yields LF and WINDOWS_OPTION
   * yields CRLF. Any other answer counts as a cancel.
   */
  private static final int UNIX_OPTION = 8;
  private static final int WINDOWS_OPTION = 4;

  private LineSeparatorChooser() {
  }

  /**
   * The consumer gets the separator, at once or once the user has chosen; onCancel runs when the
   * user cancels instead. The side ("left", "right" or null) names the file in the question.
   */
  public static void choose(@Nullable HasLineSeparator loaded, @Nullable HasLineSeparator required, @Nullable LineSeparator fallback, @Nullable String side, @NotNull DialogDisplayer displayer, @NotNull ValueCallback<LineSeparator> consumer, @NotNull Runnable onCancel) {
    // A required separator wins over the loaded file's. If required exists but its
    // getLineSeparator is null, the loaded file's separator is tried, then the fallback.
    LineSeparator separator = required != null ? required.getLineSeparator() : null;
    if (separator == null && loaded != null) {
      separator = loaded.getLineSeparator();
    }
    if (separator == null) {
      separator = fallback;
    }
    if (separator != null) {
      consumer.consume(separator);
      return;
    }

    String file = side != null ? "The " + side + " file" : "The file";
    // True when the platform's own separator is CRLF. Its negation is passed to the dialog
    // together with the two button labels.
    boolean windowsDefault = LineSeparator.SYSTEM == LineSeparator.CRLF;
    ConfirmationDialog dialog = new ConfirmationDialog("Line Separator", file + " has mixed or unknown line separators. Which line separator shall be used to save it?", null, "Unix (LF)", "Windows (CRLF)", !windowsDefault, false, displayer);
    dialog.show(option -> {
      if (option == UNIX_OPTION) {
        consumer.consume(LineSeparator.LF);
      } else if (option == WINDOWS_OPTION) {
        consumer.consume(LineSeparator.CRLF);
      } else {
        onCancel.run();
      }
    });
  }
}
