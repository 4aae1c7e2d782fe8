/*
 * Runs on the event thread after a load finishes and selects the loaded tree's root in the task's
 * model; it does not use the progress argument.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class LoadResultCallback implements EdtRunnable {
  final TagTree tree;
  final TagBrowserLoadTask task;

  LoadResultCallback(TagBrowserLoadTask task, TagTree tree) {
    this.task = task;
    this.tree = tree;
  }

  @Override
  public void runInEdt(@NotNull DialogDisplayer progress) {
    //noinspection ConstantConditions
    this.task.model.setSelectedNode(this.tree.getRoot());
  }
}
