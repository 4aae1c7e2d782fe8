/*
 * Immutable record of one external. It holds the local root it is checked out at, which is never
 * null, and the URL and revision it points to, either of which may be null. toString prints a null
 * URL as "null".
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An external definition of a directory: where it is checked out and what it points to.
 */
public final class ExternalItem {
    @NotNull
    private final LocalRoot localRoot;
    @Nullable
    private final RepoUrl url;
    @Nullable
    private final Long revision;

    public ExternalItem(@NotNull LocalRoot localRoot, @Nullable RepoUrl url, @Nullable Long revision) {
        this.localRoot = localRoot;
        this.url = url;
        this.revision = revision;
    }

    @NotNull
    public LocalRoot getLocalRoot() {
        return localRoot;
    }

    @Nullable
    public RepoUrl getUrl() {
        return url;
    }

    /**
     * The pinned revision, or null for HEAD.
     */
    @Nullable
    public Long getRevision() {
        return revision;
    }

    @Override
    public String toString() {
        // Example: root lib, URL u and revision 7 give "lib -> u@7"; without a revision the result
        // is "lib -> u".
        return localRoot + " -> " + url + (revision != null ? "@" + revision : "");
    }
}
