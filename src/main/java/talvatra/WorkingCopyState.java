/*
 * Immutable value that pairs an optional repository root URL with a set of externals; the set is
 * wrapped in an unmodifiable view at construction.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a project knows about one of its working copies: the root URL of its repository and the
 * externals defined in it.
 */
public final class WorkingCopyState {
    @Nullable
    private final RepoUrl rootUrl;
    @NotNull
    private final Set externals;

    /**
     * @param rootUrl   the repository root URL, or null while it is not known
     * @param externals the {@link ExternalItem}s of the working copy
     */
    public WorkingCopyState(@Nullable RepoUrl rootUrl, @NotNull Set externals) {
        this.rootUrl = rootUrl;
        // The view blocks changes made through this object, but the caller's set is not copied, so
        // later changes to that set still show here.
        this.externals = Collections.unmodifiableSet(externals);
    }

    @Nullable
    public RepoUrl getRootUrl() {
        return rootUrl;
    }

    /**
     * The {@link ExternalItem}s of the working copy.
     */
    @NotNull
    public Set getExternals() {
        return externals;
    }

    @Override
    public String toString() {
        // For example, a null URL prints as null followed by the set.
        return rootUrl + " " + externals;
    }
}
