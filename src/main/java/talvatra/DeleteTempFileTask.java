/*
 * Runnable that, when run, reports a change of its file to FileMonitorController with Depth3.EMPTY
 * and then requests a full refresh.
 */
package talvatra;

import java.io.File;

class DeleteTempFileTask implements Runnable {
  final File file;
  final OpenRevisionTask owner;

  DeleteTempFileTask(OpenRevisionTask owner, File file) {
    this.owner = owner;
    this.file = file;
  }

  @Override
  public void run() {
    FileMonitorController.notifyChange(this.file, Depth3.EMPTY);
    FileMonitorController.refreshAll();
  }
}
