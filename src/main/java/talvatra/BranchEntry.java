/*
 * One row of the cache table: a repository URL and its log cache, if it has one. The row's name is
 * the URL's path, and a null cache makes removal drop the URL from the rejected list instead of
 * processing a cache.
 */
package talvatra;

import com.miratra.app.gui.Named;
import org.jetbrains.annotations.Nullable;

final class BranchEntry implements Named {

    private final SvnLogCache cache;
    private final RepoUrl url;

    public BranchEntry(
            RepoUrl url,
            @Nullable SvnLogCache cache
    ) {
        this.url = url;
        this.cache = cache;
    }

    @Override
    public String getName() {
        return url.getPath().getPath();
    }

    @Nullable
    public SvnLogCache getCache() {
        return cache;
    }

    public RepoUrl getUrl() {
        return url;
    }

}
