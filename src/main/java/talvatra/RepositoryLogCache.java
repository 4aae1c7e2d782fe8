/*
 * Wraps a LogCacheRegistry together with a list of repository roots for which the user declined a
 * cache. fetchLog looks for a cache first. Only when there is none and both a context and a
 * displayer are given does it resolve the root, check the declined list and ask through
 * CacheLocationDialog, then either record the refusal or create the cache. The declined list is
 * guarded by this object's lock, while registry calls and the dialog run outside it.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log caches of all repositories, and the repository URLs for which the user chose to skip the
 * cache and log directly. Hands out log access for a URL, offering to create a cache for a
 * repository that has none yet.
 */
public final class RepositoryLogCache {
    @NotNull
    private final LogCacheRegistry registry;
    /**
     * Repository root URLs for which no cache is wanted.
     */
    @NotNull
    private final List<RepoUrl> rejectedUrls = new ArrayList<RepoUrl>();

    public RepositoryLogCache(@NotNull LogCacheRegistry registry) {
        this.registry = registry;
    }

    /**
     * The distinct caches.
     */
    @NotNull
    public List getEntries() {
        // Copies the registry's collection into a new list, so callers can change the result
        // without affecting the registry.
        return new ArrayList(registry.getCaches());
    }

    @NotNull
    public synchronized List getRejectedUrls() {
        // Copied under the lock, so callers can iterate the result without holding it.
        return new ArrayList<RepoUrl>(rejectedUrls);
    }

    public synchronized void removeRejectedUrl(@NotNull RepoUrl url) {
        // Removes one equal entry; a url that was never declined leaves the list unchanged.
        rejectedUrls.remove(url);
    }

    /**
     * Deletes the cache and all its URLs from the registry.
     */
    public void putEntry(@NotNull SvnLogCache cache, @Nullable ProgressListener listener) throws TalvaTraException {
        registry.removeCache(cache, listener);
    }

    /**
     * Log access for url. Without a cache for it, and with a connection and a dialog parent, the user
     * is asked where a cache shall be created, or whether to log directly; that choice is remembered
     * for the repository. A repository already skipped is asked for again only when required is set.
     *
     * @param module         the location suggested for a new cache, or null
     * @param context        null to work from the cache only
     * @param required       the caller needs a cache, so skipping is not offered
     * @param showWarning    warn that caching a whole repository may take long
     * @param mergeInfo      a new cache also records merge information
     */
    @NotNull
    public CachedLogAccess fetchLog(@NotNull RepoUrl url, @Nullable RepoUrl module, @Nullable Context context,
                                    @Nullable DialogDisplayer displayer, boolean required, boolean showWarning,
                                    boolean mergeInfo) throws TalvaTraException {
        SvnLogCache cache = registry.findCache(url);
        // A registered cache is returned even when required is set, and a missing context or
        // displayer gives access without a cache and without a dialog.
        if (cache != null || context == null || displayer == null) {
            return new CachedLogAccess(cache);
        }

        // Opens a session only to learn the root, so refusals are stored per repository rather
        // than per URL.
        RepoUrl repositoryRoot = context.open(url).getRootUrl();
        // The lock covers only the list check; the dialog below runs without it.
        synchronized (this) {
            // For example, a declined root with required false yields access without a cache and
            // shows no dialog, while required true skips this check and asks again.
            if (!required && rejectedUrls.contains(repositoryRoot)) {
                return new CachedLogAccess(null);
            }
        }

        RepoUrl location = CacheLocationDialog.chooseLocation(url, module, url, repositoryRoot, showWarning,
                required, displayer);
        // A null location means the user chose to skip the cache; the root is added once, never
        // twice.
        if (location == null) {
            synchronized (this) {
                if (!rejectedUrls.contains(repositoryRoot)) {
                    rejectedUrls.add(repositoryRoot);
                }
            }
            return new CachedLogAccess(null);
        }

        // Choosing a location clears any earlier refusal for this root before the cache is
        // created.
        synchronized (this) {
            rejectedUrls.remove(repositoryRoot);
        }
        return new CachedLogAccess(registry.createCache(location, context, mergeInfo));
    }

    @NotNull
    public CachedLogAccess resolve(@NotNull RepoUrl url, @Nullable RepoUrl module, @Nullable Context context,
                                   @Nullable DialogDisplayer displayer, boolean required, boolean showWarning,
                                   boolean mergeInfo) throws TalvaTraException {
        // Calls fetchLog with the same arguments.
        return fetchLog(url, module, context, displayer, required, showWarning, mergeInfo);
    }
}
