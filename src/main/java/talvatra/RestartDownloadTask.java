/*
 * Background task, queued by UpdateNotifier.onInstall, that opens a connection to downloadBaseUrl
 * with the build number appended, so base x/ and build 7 give x/7, using the notifier's proxy
 * paths.
 */
package talvatra;

import java.io.IOException;
import java.net.URL;

class RestartDownloadTask implements Runnable {
  @Override
  public void run() {
    try {
      FileUtils3.getConnectionStream(
          ProxyConnector.openConnection(
              new URL(updateNotifier.downloadBaseUrl + build),
              updateNotifier.connection.getPaths(),
              updateNotifier.connection.resolve(null)));
    }
    catch (IOException e) {
      // An IOException is only logged as a warning, so the task ends without rethrowing.
      UpdateNotifier.LOG.warn(e.getMessage());
    }
  }

  RestartDownloadTask(UpdateNotifier updateNotifier, int build) {
    this.updateNotifier = updateNotifier;
    this.build = build;
  }

  final int build;
  final UpdateNotifier updateNotifier;
}
