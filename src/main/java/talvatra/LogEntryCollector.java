/*
 * Handles log entries fed newest first, following one path back through copies and collecting
 * entries until a target revision is reached. It stops the stream by throwing CancelledException
 * in three cases: the entry at or below the range revision that changed the tracked path, a rename
 * above the range, or a copy source older than the range. rangeStarted tells the caller whether
 * the range revision was reached.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

class LogEntryCollector implements LogEntryHandler {
    private final RepoUrl node;
    private final CopyFrom range;
    private final RepositoryPath initialEntry;
    private final List entries;
    private RepositoryPath lastEntry;
    private boolean rangeStarted;

    public LogEntryCollector(@NotNull RepoUrl node, @NotNull CopyFrom range) {
        this.node = node;
        this.range = range;

        // Starting path for tracking, derived from the range URL and node; a null result throws
        // BugException carrying both values.
        this.initialEntry = range.getUrl().getRelativePath(node);
        if (this.initialEntry == null) {
            throw new BugException(node + "\n" + range);
        }

        this.lastEntry = this.initialEntry;
        this.entries = new ArrayList();
    }

    @SneakyThrows
    @Override
    public void handle(LogEntry entry) {
        long revision = entry.getRevision();
        Log2.assertTrue(revision != -1);
        // Entries newer than the range revision only advance copy tracking and are collected
        // below.
        if (revision <= this.range.getRevision()) {
            // On reaching the range, the tracked path must still be the initial one unless the
            // range already started; otherwise the history does not match and the scan stops.
            if (!(this.rangeStarted || Objects.equals(this.lastEntry, this.initialEntry))) {
                throw new CancelledException();
            }
            this.rangeStarted = true;

            LogEntry3 changesEntry = new LogEntry3(entry, this.node);
            // The first entry at or below the range whose changed path is the tracked path or its
            // ancestor is kept and ends the scan; with range 100 and entries 120, 110, 100, all
            // three are collected.
            for (ChangedPath path : (List<ChangedPath>) changesEntry.getChangedPaths()) {
                if (path.getRelativePath().isAncestorOrSelf(this.lastEntry)) {
                    this.entries.add(changesEntry);
                    throw new CancelledException();
                }
            }
        }
        // A copy of the tracked path switches tracking to the copy source for older entries.
        RevisionedPath nextEntry = new CopySourceResolver(entry).findCopyInfo(this.lastEntry);

        if (nextEntry != null) {
            // A copy source older than the range revision, before the range started, means the
            // range would be skipped, so the scan stops.
            if (!this.rangeStarted && (nextEntry.getRevision() < this.range.getRevision())) {
                throw new CancelledException();
            }
            this.lastEntry = nextEntry.getPath();
        }

        // Every entry that did not stop the scan is collected, including those newer than the
        // range.
        this.entries.add(new LogEntry3(entry, this.node));
    }

    /**
     * false after a stop means the range revision was never reached on the tracked path.
     */
    boolean isRangeStarted() {
        return this.rangeStarted;
    }

    List getEntries() {
        return this.entries;
    }
}
