/*
 * Models a revision in a history view, built either from a log entry by create or directly with
 * the constructor. create prefers the copy source URL over the entry's own path and drops entries
 * outside the resource's filter. It stores the path relative to the given root and wraps each
 * changed path as a child that points back to the entry. Some getters return values other than the
 * field of the same name; their comments say which.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One revision of a history: where it was made, its author, date and message, the copy it came
 * from and the paths it changed. Every field may be null for the blank entry of lines that no
 * known revision created.
 */
public class RevisionEntry implements LogItem {

    /**
     * Builds the entry of one log entry of the given resource, or returns null when the log entry
     * lies outside the resource's filter. The matcher is accepted for the caller's filter settings.
     */
    @Nullable
    public static RevisionEntry create(@NotNull LogEntry3 result, @NotNull FilteredResource path, @Nullable RepoUrl root,
                                       @Nullable PathMatcher pathMatcher) {
        // A recorded copy source wins over the entry's own path; e.g. an entry copied from
        // branches/x is matched and located by that source URL.
        RepoUrl url = result.getCopySource() != null ? result.getCopySource() : result.getPath();
        // Without a URL, or when the resource does not match it, no entry is made.
        if (url == null || !path.matches(url)) {
            return null;
        }
        // Without a root, the relative path is taken against the log entry's own path.
        RepoUrl base = root != null ? root : result.getPath();
        // A null base leaves the path null, which becomes ROOT below.
        RepositoryPath relativePath = base != null ? url.getRelativePathTo(base) : null;
        // The location pairs the chosen URL with the log entry's revision; create never sets an
        // origin.
        RevisionEntry entry = new RevisionEntry(new CopyFrom(url, result.getRevision()),
                relativePath != null ? relativePath : RepositoryPath.ROOT,
                result.getAuthor(), result.getDate(), result.getMessage(), null);
        // logEntry and resource are set only here, so entries made with the constructor keep them
        // null.
        entry.logEntry = result;
        entry.resource = path;
        // Each changed path becomes a child that points back to this entry; the elements are cast
        // to ChangedPath.
        for (Iterator it = result.getChangedPaths().iterator(); it.hasNext(); ) {
            entry.children.add(new RevisionChildEntry(entry, (ChangedPath) it.next()));
        }
        return entry;
    }

    @Nullable
    private final CopyFrom location;
    @Nullable
    private final RepositoryPath path;
    @Nullable
    private final String author;
    @Nullable
    private final Date date;
    @Nullable
    private final String message;
    @Nullable
    private final CopyFrom origin;
    /**
     * Filled only by create; callers see it through an unmodifiable view.
     */
    private final List<RevisionChildEntry> children = new ArrayList<>();
    /**
     * The log entry this entry was built from; null when it was not built from one.
     */
    @Nullable
    private LogEntry3 logEntry;
    /**
     * The watched resource whose log this entry was built from; null when it was not built from one.
     */
    @Nullable
    private FilteredResource resource;

    public RevisionEntry(@Nullable CopyFrom location, @Nullable RepositoryPath path, @Nullable String author,
                         @Nullable Date date, @Nullable String message, @Nullable CopyFrom origin) {
        this.location = location;
        this.path = path;
        this.author = author;
        this.date = date;
        this.message = message;
        this.origin = origin;
    }

    /**
     * The URL and revision this entry was made at.
     */
    @Nullable
    public CopyFrom getLocation() {
        return location;
    }

    /**
     * The commit time in milliseconds, or 0 when unknown: the periods and the time column of the
     * Transactions view read it.
     */
    public long getRevision() {
        return date != null ? date.getTime() : 0L;
    }

    /**
     * The URL this entry was made at.
     */
    @Nullable
    public RepoUrl getPath() {
        return location != null ? location.getUrl() : null;
    }

    @Nullable
    public RepositoryPath getPath2() {
        return path;
    }

    @Nullable
    public String getAuthor() {
        return author;
    }

    @Nullable
    public FilteredResource getResource() {
        return resource;
    }

    /**
     * Where the URL of this entry lies in the trunk, branches and tags layout of its resource;
     * null when the entry has no URL, its resource no layout, or the layout cannot place the URL.
     */
    @Nullable
    public BranchLocation getBranchLocation() {
        RepoUrl url = getPath();
        TagBranchLayout layout = resource != null ? resource.getMatchRule() : null;
        BranchLayout matcher = layout != null ? layout.getMatcher() : null;
        return url != null && matcher != null ? matcher.locate(url) : null;
    }

    /**
     * The log entry this entry was built from: a selected revision is a log item, like its changed
     * paths.
     */
    @Override
    @Nullable
    public LogEntry3 getDate() {
        return logEntry;
    }

    /**
     * The revision number, or -1 for the blank entry: the known revisions are kept by it.
     */
    public long getTimestamp() {
        // For an entry made by create this is the log entry's revision, e.g. 42.
        return location != null ? location.getRevision() : -1L;
    }

    @Nullable
    public String getRawMessage() {
        return message;
    }

    /**
     * The author as the Transactions view's author column shows it, or "" when unknown; the
     * message itself is the raw message.
     */
    @NotNull
    public String getMessage() {
        return author != null ? author : "";
    }

    /**
     * The previous location when this revision was a copy or rename point, else null.
     */
    @Nullable
    public CopyFrom getOrigin() {
        return origin;
    }

    @Nullable
    public LogEntry3 getLogEntry() {
        return logEntry;
    }

    @NotNull
    public List<RevisionChildEntry> getChildren() {
        // The view reflects later changes to the list but rejects changes made through it.
        return Collections.unmodifiableList(children);
    }

    public int getChildCount() {
        return children.size();
    }

    @Override
    public String toString() {
        // Prints the revision number, so the blank entry prints -1.
        return String.valueOf(getTimestamp());
    }
}
