/*
 * Callback given a menu builder and the list of revisions to handle.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.MenuBuilder;

public interface AnnotateHandler {
  void handleRevisions(
      @NotNull MenuBuilder builder,
      @NotNull List revs
  );
}
