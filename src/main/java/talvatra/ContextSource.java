/*
 * Supplies revision lookups for a DefaultCommitSession. Path matching comes from the repository of
 * the given chooser context, while resolveUrl ignores its argument and always returns the base URL
 * given at construction.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ContextSource implements RevisionListener {

    final ChooserContext context;
    final RepoUrl base;
    final DefaultCommitSession owner;

    ContextSource(DefaultCommitSession owner, ChooserContext context, RepoUrl base) {
        this.owner = owner;
        this.context = context;
        this.base = base;
    }

    @NotNull
    @Override
    public PathMatcher pathMatcher() {
        PathMatcher matcher = context.getRepository().getPathMatcher();
        return matcher;
    }

    @Override
    public RepoUrl resolveUrl(RepoUrl url) {
        return base;
    }
}
