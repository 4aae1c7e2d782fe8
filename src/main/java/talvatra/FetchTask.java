/*
 * Downloads every file listed in an update control file into the repository directory, reports
 * progress after each one, and then asks the update manager to install the build. Each file goes
 * first to a ".part" file and moves to its final name only once its checksum matches. cancel sets
 * a volatile flag that the loop and the download both check. Success, cancel and I/O failure all
 * end with the manager clearing this task as the current fetch.
 */
package talvatra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches the files of an update build into the update repository, one after the other, and
 * installs the build once all are there. A file already in the repository with the right checksum
 * is not fetched again, so a fetch that was interrupted resumes where it stopped. A failure is
 * recorded with the manager, which retries later or gives up.
 */
final class FetchTask implements Runnable, CancelToken {
  private static final Logger2 log = Loggers.getLogger("q.application.update");

  @NotNull
  private final File controlFile;
  @NotNull
  private final File repoDir;
  @NotNull
  private final ControlFile control;
  @NotNull
  private final UpdateManager manager;
  @NotNull
  private final UpdateListener updateListener;
  @NotNull
  private final HttpProxySettings connectionSettings;
  @NotNull
  private final AuthenticationPrompt authPrompt;
  private volatile boolean cancelled;

  FetchTask(@NotNull File controlFile, @NotNull File repoDir, @NotNull ControlFile control, @NotNull UpdateManager manager, @NotNull UpdateListener updateListener, @NotNull HttpProxySettings connectionSettings, @NotNull AuthenticationPrompt authPrompt) {
    this.controlFile = controlFile;
    this.repoDir = repoDir;
    this.control = control;
    this.manager = manager;
    this.updateListener = updateListener;
    this.connectionSettings = connectionSettings;
    this.authPrompt = authPrompt;
  }

  /**
   * The fetching control file this task works on.
   */
  @NotNull
  public File getControlFile() {
    return controlFile;
  }

  /**
   * Stops the fetch at the next check; the files fetched so far stay in the repository.
   */
  public void cancel() {
    cancelled = true;
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public void setCancelable(boolean cancelable) {
  }

  @Override
  public void run() {
    try {
      final int count = control.getEntries().size();
      int done = 0;
      for (ControlFileEntry entry : control.getEntries()) {
        // The flag is checked before each file and once more after the loop, so a cancel during
        // the last file never leads to an install.
        ProgressCancelledException.checkCancelled(this);
        fetch(entry);
        done++;
        // Progress is reported as done out of count, only after a file is in place; for example, 3
        // of 5 after the third entry.
        updateListener.onVersionRange(control.getVersion(), done, count);
      }
      ProgressCancelledException.checkCancelled(this);
      manager.installUpgrade(controlFile, control, updateListener);
    } catch (ProgressCancelledException e) {
      log.info("Fetch controlled by " + controlFile + " cancelled.");
    } catch (IOException e) {
      log.error(e.getMessage(), e);
      manager.recordFailure(controlFile, control, String.valueOf(e.getMessage()), updateListener);
    } finally {
      // Runs on every exit, unchecked exceptions included, so the manager never keeps this task as
      // the current fetch after run returns.
      manager.clearCurrentFetch(this);
    }
  }

  private void fetch(@NotNull ControlFileEntry entry) throws IOException, ProgressCancelledException {
    final String name = entry.getRepositoryFileName();
    if (name == null) {
      return;
    }

    final File file = new File(repoDir, name);
    if (file.isFile() && Objects.equals(Bootstrap.computeFileChecksum(file), entry.getChecksum())) {
      log.debug("  " + file + " is already fetched.");
      return;
    }

    final URL url = entry.getUrl();
    if (url == null) {
      throw new IOException("No download location for " + entry.getTarget() + ".");
    }

    final File partFile = new File(repoDir, name + ".part");
    log.info("Fetching " + url + " to " + file);
    // FileOutputStream truncates any .part file left by an earlier failed attempt, so old bytes
    // are never mixed into the new download.
    try (OutputStream out = new FileOutputStream(partFile)) {
      download(url, out, connectionSettings, authPrompt, this, null);
    }

    final String checksum = Bootstrap.computeFileChecksum(partFile);
    if (!Objects.equals(checksum, entry.getChecksum())) {
      // The bad .part file is deleted before the failure is thrown, so the next attempt starts
      // from scratch.
      FileUtils3.forceDelete(partFile);
      throw new IOException("Checksum of " + url + " is " + checksum + " instead of " + entry.getChecksum() + ".");
    }
    FileUtils3.moveFile(partFile, file);
  }

  /**
   * Downloads the URL's content into out through the proxy settings. With a displayer, connection
   * errors are offered for retry there.
   */
  public static void download(@NotNull URL url, @NotNull OutputStream out, @NotNull HttpProxySettings proxySettings, @NotNull AuthenticationPrompt authPrompt, @NotNull CancelToken progress, @Nullable DialogDisplayer displayer) throws IOException, ProgressCancelledException {
    final InputStream in;
    if (displayer != null) {
      // With a displayer, the stream opens through the connector that offers retries, and a
      // missing proxy user is passed as an empty string; without one, the connection opens
      // directly.
      final String user = proxySettings.getProxyUser();
      in = ProxyConnector.openStream(user != null ? user : "", url, ProxyConnector.defaultConfig, proxySettings, authPrompt, displayer);
    } else {
      in = FileUtils3.getConnectionStream(ProxyConnector.openConnection(url, proxySettings, authPrompt));
    }

    try {
      final byte[] buffer = new byte[65536];
      // Cancellation is checked after every read of up to 64 KiB and before those bytes are
      // written. out is flushed but left open for the caller to close.
      for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
        ProgressCancelledException.checkCancelled(progress);
        out.write(buffer, 0, read);
      }
      out.flush();
    } finally {
      in.close();
    }
  }
}
