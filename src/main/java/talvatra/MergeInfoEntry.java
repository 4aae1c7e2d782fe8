/*
 * An immutable pair of a location URL and a repository target, created only through of.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A merge source remembered for a merge target: the target location and the source merged into it
 * last time.
 */
public final class MergeInfoEntry {
    @NotNull
    private final RepoUrl url;
    @NotNull
    private final RepositoryTarget target;

    private MergeInfoEntry(@NotNull RepoUrl url, @NotNull RepositoryTarget target) {
        this.url = url;
        this.target = target;
    }

    @NotNull
    public static MergeInfoEntry of(@NotNull RepoUrl url, @NotNull RepositoryTarget target) {
        // Does no checks of its own; the arguments are passed to the constructor as they are.
        return new MergeInfoEntry(url, target);
    }

    /**
     * The location merged into.
     */
    @NotNull
    public RepoUrl getUrl() {
        return url;
    }

    /**
     * The source that was merged from.
     */
    @NotNull
    public RepositoryTarget getTarget() {
        return target;
    }
}
