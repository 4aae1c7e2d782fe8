package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Notified when a log item changes or when the whole view is refreshed. The revision graph's
 * listeners take its revision nodes and name the change a selected revision.
 */
public interface LogViewerListener<T extends LogItem> {
  default void onItemChanged(@NotNull T item) {
    onRevisionSelected(item);
  }

  default void onRevisionSelected(T item) {
  }

  void onRefresh();
}
