/*
 * Log callback that scans each log entry's changed paths, resolved against the repository, for
 * copies creating a direct child of the target path from a source under the root path. Each match
 * is recorded as a RevisionEntry3 in the caller's map, which is filled in place and labelled with
 * the child's name. Once an entry shows the target itself copied from another path, aborted stays
 * set. Every later call then returns at once, and the remaining paths of that entry are skipped
 * too.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collects entries for paths copied into the target path from below the root path.
 * Stops once the target path itself turns out to be copied from elsewhere.
 */
final class TagCopyCollector implements LogEntryHandler {
  private final RepoUrl repository;
  private final RepoUrl targetPath;
  private final RepoUrl rootPath;
  private final Map entriesById;

  /**
   * Never reset after being set, so one collector serves one scan.
   */
  private boolean aborted;

  public TagCopyCollector(
    RepoUrl repository,
    RepoUrl targetPath,
    RepoUrl rootPath,
    Map entriesById)

  {
    // The argument index in the message counts from 0 for repository up to 3 for the map.
    if (repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (targetPath == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    if (rootPath == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }

    if (entriesById == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    this.repository = repository;
    this.targetPath = targetPath;
    this.rootPath = rootPath;
    this.entriesById = entriesById;
  }

  @Override
  public void handle(final LogEntry logEntry) {
    if (aborted) {
      return;
    }

    // The changed paths are read from this wrapper, which is built with the repository, and not
    // from the raw log entry.
    final LogEntry3 changesSnapshot = new LogEntry3(logEntry, repository);

    for (Iterator it = changesSnapshot.getChangedPaths().iterator(); it.hasNext(); ) {
      final ChangedPath changedPath = (ChangedPath) it.next();

      // This check runs before the copy-source filter, so it applies to every changed path,
      // including ones outside the root.
      if (changedPath.getPath().equals(targetPath)) {
        if (changedPath.getCopyPath() != null) {
          // A copy of the target from itself does not stop collection.
          if (!changedPath.getCopyPath().equals(targetPath)) {
            aborted = true;
            return;
          }
        }
      }

      final RepoUrl fromPath = changedPath.getCopyPath();

      // A path without a copy source is skipped, since only copies are collected.
      if (fromPath == null) {
        continue;
      }

      final RepoUrl path = changedPath.getPath();

      // Only direct children of the target count; deeper copies are skipped.
      if (!path.getParent().equals(targetPath)) {
        continue;
      }

      // Example: target /tags, root /trunk, and changed path /tags/v1 copied from /trunk/app at
      // r10 in log entry r12. The parent /tags equals the target, the source lies under /trunk,
      // and the lookup under key 10 finds nothing. A new entry is stored under key 12 with the
      // label v1.
      if (!fromPath.isUnder(rootPath)) {
        continue;
      }

      final long revision = changedPath.getCopyRevision();
      // Looked up by the copy-from revision, but a new entry is stored under this log entry's
      // revision. A second copy from the same source may therefore create another entry instead of
      // finding this one.
      RevisionEntry3 entry = (RevisionEntry3) entriesById.get(new Long(revision));

      if (entry == null) {
        entry = new RevisionEntry3(changesSnapshot, null, false);
        entriesById.put(new Long(changesSnapshot.getRevision()), entry);
      }

      // When several children hit the same entry, the last one processed sets the label.
      entry.setLabel(path.getName());
    }
  }
}
