package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Notified when a log item changes or when the whole view is refreshed.
 */
public interface LogViewerListener {
  void onItemChanged(@NotNull LogItem item);

  void onRefresh();
}
