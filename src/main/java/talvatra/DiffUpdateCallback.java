/*
 * Receives block results from a CompareBlockBuilder and applies them to the updater's model on the
 * SWT thread. Results from any task other than the updater's current one are ignored.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

class DiffUpdateCallback implements BlockListener {
  final DiffUpdater updater;

  DiffUpdateCallback(DiffUpdater updater) {
    this.updater = updater;
  }

  @Override
  public void onBlocksReady(List blocks, CompareBlockBuilder task) {
    // Plain block results carry no moved-line map, so applyHunks turns moves off.
    this.onBlocksMapReady(blocks, null, task);
  }

  @Override
  public void onBlocksMapReady(List blocks, @Nullable Map movedLines, CompareBlockBuilder task) {
    synchronized(this) {
      // Results of a superseded task are dropped.
      if (updater.currentTask != task) {
        return;
      }
    }

    // isUpToDate is checked again on the SWT thread, because the result may go stale while it
    // waits to run there.
    SwtThreads.runSync(() -> {
      if (!task.isUpToDate()) {
        return;
      }

      DiffUpdater.applyHunks(updater.model, blocks, movedLines);
      updater.model.redraw();
    });
  }
}
