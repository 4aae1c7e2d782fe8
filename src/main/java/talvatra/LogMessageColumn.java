/*
 * Provides the commit-message column of the log table. Each cell shows the entry's message,
 * shortened to 120 characters plus an ellipsis, and written through the text output into the
 * cell's action builder by a LogMessageWriter. Rows sort by that message.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

public final class LogMessageColumn extends AbstractLabelProvider {
  private final TextOutput output;

  public LogMessageColumn(@NotNull TextOutput output) {
    super(LogStrings.getCommitMessageLabel());
    this.output = output;
  }

  protected void showMessage(@NotNull Dated item, @NotNull ActionBuilder builder) {
    String message = item.getDate().getMessage();
    // A 300-character message keeps its first 120 characters and gets the ellipsis; a message of
    // exactly 120 characters stays unchanged.
    if (message.length() > 120) {
      message = DialogMessages.withEllipsis(message.substring(0, 120));
    }

    this.output.writeText(item.getDate().getPath(), message, false, new LogMessageWriter(this, builder));
  }

  public int compareMessages(@NotNull Dated first, @NotNull Dated second, boolean ascending) {
    String firstMessage = this.messageOf(first);
    String secondMessage = this.messageOf(second);
    // The same reference on both sides, including two nulls, is equal without further comparison.
    if (firstMessage == secondMessage) {
      return 0;
    } else {
      int result = Comparators.compare((Object) firstMessage, (Object) secondMessage);
      if (result != 0) {
        return result;
      } else {
        // This is reached only when the general comparison ties; the string comparison is then
        // combined with the ascending flag.
        return Comparators.compare(Comparators.compare(firstMessage, secondMessage), ascending);
      }
    }
  }

  private String messageOf(Dated item) {
    return item.getDate().getMessage();
  }

  @Override
  protected void fillValue(@NotNull Object item, @NotNull ActionBuilder builder) {
    this.showMessage((Dated) item, builder);
  }

  @Override
  public int compare(@NotNull Object first, @NotNull Object second, boolean ascending) {
    return this.compareMessages((Dated) first, (Dated) second, ascending);
  }
}
