/*
 * Gives the items kept by HistoryList a message-specific accessor that returns whatever getItems
 * returns.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The commit messages used last, the most recent first.
 */
public final class LogMessageHistory extends HistoryList {
  @NotNull
  public List getMessages() {
    return getItems();
  }
}
