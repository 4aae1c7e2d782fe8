/*
 * Lazily opens a socket to the status cache server and forwards updates over it, dropping the
 * connection on any update error so that the next call reconnects. Public calls connect first and
 * fail quietly with false, null or no action when that fails, with reconnect attempts at least one
 * second apart. flush, load, save and commit send beginUpdate, updateOpen, updateClose and
 * endUpdate, while addEntry batches entries that share a top-level name.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Manages the connection to the status cache.
 */
public class StateCacheClient {
  private static final Logger2 LOG = Loggers.getLogger("talvatra.statescache");
  /**
   * Entries buffered for the current top-level name; cleared by load and after each successful
   * send.
   */
  private final List pendingEntries = new ArrayList();
  private final ErrorTimeTracker errorState;
  private final DialogDisplayer context;
  private Socket socket;
  private CacheClient client;
  /**
   * Time of the last connect attempt or disconnect, used to throttle reconnects.
   */
  private long lastAttemptTime;

  public StateCacheClient(ErrorTimeTracker errorState, DialogDisplayer context) {
    this.errorState = errorState;
    this.context = context;
  }

  /**
   * Unlike the update methods, IOExceptions here reach the caller and the connection is kept.
   */
  public List fetchEntries() throws IOException {
    if (!connect()) {
      return null;
    }

    return client.getCacheRoots();
  }

  public boolean flush() {
    if (!connect()) {
      return false;
    }

    try {
      client.beginUpdate();

      return true;
    } catch (IOException e) {
      LOG.warn(e.getMessage());

      disconnect();
    }

    return false;
  }

  public boolean load(File location, boolean remote) {
    if (!connect()) {
      return false;
    }

    pendingEntries.clear();

    try {
      client.updateOpen(location, remote);

      return true;
    } catch (IOException e) {
      LOG.warn(e.getMessage());

      disconnect();
    }

    return false;
  }

  public void addEntry(StatusEntry entry) {
    if (!connect()) {
      return;
    }

    if (pendingEntries.size() > 0) {
      StatusEntry prev = (StatusEntry) pendingEntries.get(0);

      // Entries under a/x then a/y stay buffered, and an entry under b/z first sends the a batch.
      // If that send fails, the batch is kept after the disconnect and the new entry is still
      // appended.
      if (!prev.getPath().getTopLevel().getComparableName().equals(entry.getPath().getTopLevel().getComparableName())) {
        try {
          client.update(pendingEntries);
          pendingEntries.clear();
        } catch (IOException e) {
          LOG.warn(e.getMessage());

          disconnect();
        }
      }
    }

    pendingEntries.add(entry);
  }

  public void save(File location, boolean remote) {
    if (!connect()) {
      return;
    }

    try {
      // The remaining batch is sent before the update for location is closed.
      client.update(pendingEntries);
      pendingEntries.clear();
      client.updateClose(location, remote);
    } catch (IOException e) {
      LOG.warn(e.getMessage());

      disconnect();
    }
  }

  public void commit() {
    if (!connect()) {
      return;
    }

    try {
      client.endUpdate();
    } catch (IOException e) {
      LOG.warn(e.getMessage());

      disconnect();
    }
  }

  public void store(File location, boolean remote, boolean stale) {
    if (!connect()) {
      return;
    }

    try {
      client.refresh(location, remote, true, stale);
    } catch (IOException e) {
      LOG.warn(e.getMessage());

      disconnect();
    }
  }

  public boolean writeEntries(Collection entries, boolean persistent) throws IOException {
    if (!connect()) {
      return false;
    }

    client.setCacheRoots(entries, persistent);

    return true;
  }

  /**
   * Uses a one-second read timeout instead of ten seconds; the timeout applies only when this call
   * creates the socket.
   */
  public boolean connectFast() {
    return openConnection(1000);
  }

  private boolean connect() {
    return openConnection(10000);
  }

  private boolean openConnection(int soTimeout) {
    if (socket != null) {
      return true;
    }

    final long now = System.currentTimeMillis();

    // A failed attempt at time 5000 blocks further attempts until 6000.
    if (now < lastAttemptTime + 1000L) {
      return false; // Avoid connect flood.
    }

    LOG.debug("Trying to build connection.");

    try {
      socket = CommandServer.connect(null);

      // A null socket still counts as an attempt, since the finally block sets lastAttemptTime.
      if (socket == null) {
        return false;
      }

      socket.setSoTimeout(soTimeout);
      client = new CacheClient(socket);

      return true;
    } catch (LockedCacheException e) {
      final long pid = e.getPid();

      // Only show the error if it is newer than the last one shown.
      if (pid > errorState.getLastErrorTime()) {
        errorState.setLastErrorTime(pid);

        Dialogs.showModal("Status Cache Error", e.getMessage(), e.getDetail(), false, context);
      }
    } catch (IOException e) {
      LOG.debug(e.getMessage());

      socket = null;
      client = null;
    }
    finally {
      lastAttemptTime = now;
    }

    return false;
  }

  /**
   * Always leaves both fields null and restarts the throttle window, even when closing throws.
   */
  private void disconnect() {
    try {
      if (client != null) {
        client.endSession();
        client = null;
      }

      if (socket != null) {
        socket.close();
        socket = null;
      }
    } catch (IOException e) {
      LOG.error(e.getMessage(), e);

      client = null;
      socket = null;
    } finally {
      lastAttemptTime = System.currentTimeMillis();
    }
  }
}
