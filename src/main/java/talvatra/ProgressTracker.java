/*
 * Tracks running local, remote and lock refresh tasks and mirrors them onto a StatusBar. Each
 * start method adds a ProgressEntry, which the caller must hand back to a release method when the
 * task ends. Every add, remove, text change or refresh calls updateStatus. updateStatus snapshots
 * the entries under this object's lock, skips entries whose request is ignored, and then sets the
 * busy flag, a title and the joined entry texts on the view.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

class ProgressTracker implements ProgressSource {
  /**
   * This is guarded by this object's monitor; ProgressEntry.setText also locks on this tracker
   * when it checks membership.
   */
  final List entries = new ArrayList();
  private final StatusBar view;
  /**
   * Remembers the last busy state sent to the view, so setBusy is called only when that state
   * flips.
   */
  private boolean busy;

  public ProgressTracker(StatusBar view) {
    this.view = view;
  }

  @Override
  public synchronized ProgressMonitor startLocal(RepositoryItem request) {
    if (request == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      return this.addEntry(RefreshKind.LOCAL, request);
    }
  }

  @Override
  public synchronized void releaseLocal(ProgressMonitor monitor) {
    if (monitor == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      this.removeEntry(monitor);
    }
  }

  @Override
  public synchronized ProgressMonitor startRemote(RepositoryItem request) {
    if (request == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      return this.addEntry(RefreshKind.REMOTE, request);
    }
  }

  @Override
  public synchronized void releaseRemote(ProgressMonitor monitor) {
    if (monitor == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      this.removeEntry(monitor);
    }
  }

  @Override
  public synchronized ProgressMonitor startLocks(RepositoryItem request) {
    if (request == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      return this.addEntry(RefreshKind.LOCKS, request);
    }
  }

  @Override
  public synchronized void releaseLocks(ProgressMonitor monitor) {
    if (monitor == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      this.removeEntry(monitor);
    }
  }

  public synchronized void refresh() {
    this.updateStatus();
  }

  private void removeEntry(ProgressMonitor monitor) {
    synchronized(this) {
      // The monitor must be a ProgressEntry issued by this tracker; another type fails the cast.
      // Releasing one twice trips the assertion, because the second remove finds nothing.
      Log2.assertTrue(this.entries.remove((ProgressEntry)monitor));
    }

    this.updateStatus();
  }

  private ProgressMonitor addEntry(RefreshKind kind, RepositoryItem request) {
    if (kind == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if (request == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else {
      ProgressEntry entry = new ProgressEntry(this, kind, request);
      synchronized(this) {
        this.entries.add(entry);
      }

      this.updateStatus();
      return entry;
    }
  }

  final void updateStatus() {
    boolean cacheActive = false;
    boolean localActive = false;
    boolean remoteActive = false;
    boolean locksActive = false;
    StringBuilder texts = new StringBuilder();
    ArrayList snapshot;
    synchronized(this) {
      // Entries are copied under the lock so the loop can read them without holding it.
      snapshot = new ArrayList(this.entries);
    }

    for (ProgressEntry entry : (ArrayList<ProgressEntry>) snapshot) {
      // An entry whose request is ignored counts neither toward busy nor toward the text.
      if (!entry.request.isIgnored()) {
        cacheActive |= entry.kind == RefreshKind.CACHE;
        localActive |= entry.kind == RefreshKind.LOCAL;
        remoteActive |= entry.kind == RefreshKind.REMOTE;
        locksActive |= entry.kind == RefreshKind.LOCKS;
        if (entry.text != null) {
          texts.append(entry.text);
          texts.append("\n");
        }
      }
    }

    // the first active kind in this order determines the status text
    String title;
    if (cacheActive) {
      title = "Querying cache";
    } else if (localActive) {
      title = "Local Refreshing";
    } else if (remoteActive) {
      title = "Remote Refreshing";
    } else if (locksActive) {
      title = "Scanning Locks";
    } else {
      title = null;
    }

    String trimTrailingNewlines = StringUtils.trimTrailingNewlines(texts.toString());
    boolean wasBusy = this.busy;
    // For example, adding a first LOCAL entry flips busy from false to true and calls
    // setBusy(true) once. A second entry changes nothing. Releasing both returns busy to false and
    // calls setBusy(false) once.
    this.busy = cacheActive || localActive || remoteActive || locksActive;
    if (this.busy != wasBusy) {
      this.view.setBusy(this.busy);
    }

    // With no active entries, the title is null and the selection text is cleared; otherwise the
    // title gets an ellipsis added by withEllipsis.
    this.view.setSelectionText(title != null ? DialogMessages.withEllipsis(title) : null);
    this.view.setStateText(trimTrailingNewlines);
  }
}
