/*
 * An immutable record of one path's remote state, built once with its change, whether it is a
 * directory, and an optional URL.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The cached remote state of one path: the change the repository has for it, its kind and its
 * URL.
 */
final class CachedEntry {
    @NotNull
    private final ContentChange2 change;
    private final boolean directory;
    @Nullable
    private final RepoUrl repoUrl;

    CachedEntry(@NotNull ContentChange2 change, boolean directory, @Nullable RepoUrl repoUrl) {
        this.change = change;
        this.directory = directory;
        this.repoUrl = repoUrl;
    }

    @NotNull
    public ContentChange2 getChange() {
        return change;
    }

    public boolean isDirectory() {
        return directory;
    }

    @Nullable
    public RepoUrl getRepoUrl() {
        return repoUrl;
    }

    @Override
    public String toString() {
        // Writes dir or file between the change and the URL; the URL prints as null when absent.
        return change + (directory ? " dir " : " file ") + repoUrl;
    }
}
