/*
 * Turns each raw log entry into a LogEntry3 whose changed paths are capped by a setting and
 * resolved against one repository URL, then offers it to every revision window. If no window
 * accepts it, RejectedTransactionException is thrown through SneakyThrows. This tells the caller
 * that every window is full.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import lombok.SneakyThrows;

final class TransactionEntryProcessor implements LogEntryHandler {
    /**
     * Read once, when the class is initialized.
     */
    private static final int MAX_FILE_COUNT = Settings.getInteger("transaction.maximumFileCount", 0, Integer.MAX_VALUE, 1000);
    private final RevisionWindow[] windows;
    private final RepoUrl location;

    public TransactionEntryProcessor(List windows, RepoUrl location) {
        this.windows = (RevisionWindow[]) windows.toArray(new RevisionWindow[windows.size()]);
        this.location = location;
    }

    @SneakyThrows
    @Override // talvatra.LogEntryHandler
    public void handle(LogEntry entry) {
        List<PathEntry> paths = new ArrayList<>(entry.getChangedPaths());
        // Sorting first means truncation keeps the first paths in PathEntryComparator order.
        Collections.sort(paths, PathEntryComparator.INSTANCE);
        List changedPaths = new ArrayList();
        for (int i = 0; i < Math.min(paths.size(), MAX_FILE_COUNT); i++) {
            changedPaths.add(LogEntry3.createChangedPath(entry.getRevision(), paths.get(i), this.location));
        }
        String message = entry.getMessage();
        if (paths.size() > MAX_FILE_COUNT) {
            // When paths were cut, the message gets the limit note in front; a null message leaves
            // only the note. Example: 1,500 paths keep 1,000 plus the note.
            message = LogStrings.getFileLimitMessage() + (message != null ? " " + message : "");
        }
        RepoUrl commonParent = entry.getCommonParent() != null ? this.location.resolve(RepositoryPath.fromString(entry.getCommonParent())) : null;
        LogEntry3 copy = new LogEntry3(entry.getAuthor(), entry.getDate(), message, entry.getRevision(), this.location, commonParent, changedPaths);
        boolean included = false;
        for (RevisionWindow window : this.windows) {
            // Uses |= rather than a short-circuit test so every window sees the entry even after
            // one has accepted it.
            included |= window.accept(copy);
        }
        if (!included) {
            throw new RejectedTransactionException();
        }
    }
}
