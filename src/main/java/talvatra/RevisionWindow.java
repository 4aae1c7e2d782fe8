/*
 * Collects log entries for one scope and its revision limits until a count limit is reached or
 * entries fall behind a cutoff set a given number of days before now. accept returns whether the
 * window still wants more entries. An entry that has a date, an author and changed paths is
 * reduced to the paths the scope matches; other entries are kept whole.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class RevisionWindow {
    private final RevisionLimits limits;
    private final ScopePair settings;
    private final long cutoff;
    private final List kept;

    public RevisionWindow(ScopePair settings, long now) {
        this.settings = settings;
        // Days become milliseconds before now, e.g. 30 days gives now - 2,592,000,000.
        this.cutoff = now - settings.getValue().getDays() * 86400L * 1000L;
        this.kept = new ArrayList();
        this.limits = settings.getValue();
    }

    public ScopePair getSettings() {
        return this.settings;
    }

    public List getKept() {
        return Collections.unmodifiableList(this.kept);
    }

    public boolean accept(LogEntry3 original) {
        // A window that is already full rejects the entry without keeping it.
        if (isFull(original, this.cutoff, this.limits, this.kept)) {
            return false;
        }
        if (original.getDate() == null || original.getAuthor() == null || original.getChangedPaths().isEmpty()) {
            this.kept.add(original);
        } else {
            // keep only the changed paths matching the scope, with the common root of all paths
            List<ChangedPath> changes = new ArrayList<>();
            // The common root covers all changed paths, not only those the scope matches.
            RepoUrl commonRoot = null;
            for (ChangedPath path : (List<ChangedPath>) original.getChangedPaths()) {
                RepoUrl changeLocation = path.getPath();
                if (commonRoot == null) {
                    commonRoot = changeLocation;
                } else {
                    commonRoot = RepoUrl.commonAncestor(changeLocation, commonRoot);
                }
                if (this.settings.getKey().matches(changeLocation)) {
                    changes.add(path);
                }
            }
            // An entry with no matching path is dropped, yet the window can still report that it
            // wants more.
            if (!changes.isEmpty()) {
                this.kept.add(new LogEntry3(original.getAuthor(), original.getDate(), original.getMessage(), original.getRevision(), original.getPath(), commonRoot, changes));
            }
        }
        // Returns false once this entry has filled the window.
        return !isFull(original, this.cutoff, this.limits, this.kept);
    }

    private static boolean isFull(LogEntry3 entry, long cutoff, RevisionLimits counter, List kept) {
        Date entryDate = entry.getDate();
        if (entryDate == null) {
            return kept.size() >= counter.getMaxCount();
        }
        // The date cutoff ends the window only when more than 10 entries are kept, while the count
        // limit always applies. Example: an entry older than the cutoff with 11 kept is full, but
        // with 10 kept it is not. Undated entries face only the count limit.
        return (entryDate.getTime() < cutoff && kept.size() > 10) || kept.size() >= counter.getMaxCount();
    }
}
