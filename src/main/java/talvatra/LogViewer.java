/*
 * Declares a log viewer that accepts listeners, creates a named tab for a focus manager and can be
 * refreshed.
 */
package talvatra;

import com.miratra.app.gui.BasePanel;
import com.miratra.app.gui.FocusManager;
import org.jetbrains.annotations.NotNull;

public interface LogViewer {
  void addListener(@NotNull LogViewerListener listener);

  BasePanel createTab(String name, FocusManager focusManager);

  void refresh();
}
