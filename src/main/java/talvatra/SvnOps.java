/*
 * Static helpers that each open a fresh session through the RepositoryFactory for a single query,
 * so every call costs a new session. Several names delegate to the same query. listInfos instead
 * uses a default client from the Context to collect the infos of a URL's children.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.subversion.javahl.types.Info;
import org.jetbrains.annotations.NotNull;

/**
 * One-shot repository queries: each opens a session for the URL, asks one question and returns the
 * answer.
 */
public final class SvnOps {
    private SvnOps() {
    }

    /**
     * Youngest revision at the time of the call; latestRevision and getHeadRevision return the
     * same value.
     */
    public static long getLatestRevision(@NotNull RepoUrl url, @NotNull RepositoryFactory factory) {
        return factory.open(url).getLatestRevision();
    }

    public static long latestRevision(@NotNull RepoUrl url, @NotNull RepositoryFactory factory) {
        return getLatestRevision(url, factory);
    }

    public static long getHeadRevision(@NotNull RepoUrl url, @NotNull RepositoryFactory factory) {
        return getLatestRevision(url, factory);
    }

    /**
     * The youngest revision at or before the date.
     */
    public static long getRevisionByDate(@NotNull RepoUrl url, @NotNull Date date, @NotNull RepositoryFactory factory) {
        return factory.open(url).getRevisionAt(date);
    }

    /**
     * The URL as the repository session reports it, so that redirects and the repository's own
     * spelling of the URL are applied.
     */
    public static RepoUrl resolveUrl(@NotNull RepoUrl url, @NotNull RepositoryFactory factory) {
        return factory.open(url).getUrl();
    }

    /**
     * resolve and canonicalUrl both delegate here unchanged.
     */
    public static RepoUrl resolve(@NotNull RepoUrl url, @NotNull RepositoryFactory factory) {
        return resolveUrl(url, factory);
    }

    public static RepoUrl canonicalUrl(@NotNull RepoUrl url, @NotNull RepositoryFactory factory) {
        return resolveUrl(url, factory);
    }

    /**
     * Infos of the immediate children of the URL at the revision; the URL's own entry, which the
     * client reports under the URL's name, is left out.
     */
    public static List<Info> listInfos(@NotNull RepoUrl url, @NotNull RevisionRange3 revision, @NotNull Context context) {
        final List<Info> infos = new ArrayList<>();
        // The one revision is passed twice, and IMMEDIATES depth limits the answer to the URL and
        // its direct children.
        context.createDefault().info(url, revision.getRevision(), revision.getRevision(), Depth3.IMMEDIATES, infos::add);
        // The match is on the encoded string, so the URL's own entry is removed only when the
        // client reports it in exactly that spelling.
        infos.removeIf(info -> url.toEncodedString().equals(info.getUrl()));
        return infos;
    }
}
