/*
 * An immutable value filled once in its constructor and read only through getters. The path is
 * never null, while the URL, conflict and changelists may be null. Values go to
 * EntryListener.onEntry as reported.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One entry reported by the repository access: its path relative to the listed root, its kind,
 * the URL and revision it was taken from, its conflict and its inherited properties.
 */
final class EntryInfo {
    @NotNull
    private final RepositoryPath path;
    private final boolean directory;
    @Nullable
    private final RepoUrl url;
    private final long revision;
    @Nullable
    private final ConflictInfo conflict;
    @Nullable
    private final ItemPropsMap changelists;

    /**
     * Package-private, so only code in this package creates entries. No argument is checked or
     * copied, so the nullable values pass through exactly as given.
     */
    EntryInfo(@NotNull RepositoryPath path, boolean directory, @Nullable RepoUrl url, long revision,
              @Nullable ConflictInfo conflict, @Nullable ItemPropsMap changelists) {
        this.path = path;
        this.directory = directory;
        this.url = url;
        this.revision = revision;
        this.conflict = conflict;
        this.changelists = changelists;
    }

    @NotNull
    public RepositoryPath getPath() {
        return path;
    }

    public boolean isDirectory() {
        return directory;
    }

    @Nullable
    public RepoUrl getUrl() {
        return url;
    }

    public long getRevision() {
        return revision;
    }

    @Nullable
    public ConflictInfo getConflict() {
        return conflict;
    }

    @Nullable
    public ItemPropsMap getChangelists() {
        return changelists;
    }
}
