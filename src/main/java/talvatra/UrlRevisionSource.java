/*
 * Answers a repository URL, possibly null, that is fixed at construction as the revision source.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Revision source of a fixed repository URL.
 */
final class UrlRevisionSource implements RevisionSource {
    @Nullable
    private final RepoUrl url;

    UrlRevisionSource(@Nullable RepoUrl url) {
        this.url = url;
    }

    @Nullable
    @Override
    public RepoUrl getUrl() {
        return url;
    }
}
