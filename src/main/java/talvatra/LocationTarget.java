/*
 * Value with final fields holding a repository URL, an optional repository path and an optional
 * revision. The factories differ only in the path: create sets it, while createForUrl and fromPair
 * leave it null. fromPair copies the URL and revision from a RepositoryTarget.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocationTarget {
    private final RepoUrl url;

    @Nullable
    private final RepositoryPath path;

    /**
     * A null revision is stored as given; no default is substituted.
     */
    @Nullable
    private final Long revision;

    public static LocationTarget create(@NotNull RepoUrl paramSvnUrl, @NotNull RepositoryPath paramRepositoryPath, @Nullable Long paramLong) {
        return new LocationTarget(paramSvnUrl, paramRepositoryPath, paramLong);
    }

    public static LocationTarget createForUrl(@NotNull RepoUrl paramSvnUrl, @Nullable Long paramLong) {
        return new LocationTarget(paramSvnUrl, null, paramLong);
    }

    public static LocationTarget fromPair(@NotNull RepositoryTarget paramRevisionedUrl) {
        return new LocationTarget(paramRevisionedUrl.getUrl(), null, paramRevisionedUrl.getRevision());
    }

    private LocationTarget(@NotNull RepoUrl paramSvnUrl, RepositoryPath paramRepositoryPath, @Nullable Long paramLong) {
        this.url = paramSvnUrl;
        this.path = paramRepositoryPath;
        this.revision = paramLong;
    }

    @NotNull
    public RepoUrl getUrl() {

        RepoUrl localSvnUrl = this.url;
        return localSvnUrl;
    }

    @Nullable
    public RepositoryPath getPath() {
        return this.path;
    }

    @Nullable
    public Long getRevision() {
        return this.revision;
    }
}
