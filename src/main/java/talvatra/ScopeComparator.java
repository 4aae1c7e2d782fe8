/*
 * A raw Comparator that casts both arguments to PathScope, so handing it anything else throws
 * ClassCastException. The order comes entirely from comparePaths applied to the scopes' paths.
 */
package talvatra;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Orders path scopes by their paths, using the given path comparator.
 */
public final class ScopeComparator implements Comparator {
    private final RepositoryPathComparator pathComparator;

    public ScopeComparator(@NotNull RepositoryPathComparator pathComparator) {
        this.pathComparator = pathComparator;
    }

    @Override
    public int compare(Object first, Object second) {
        return pathComparator.comparePaths(((PathScope) first).getPath(), ((PathScope) second).getPath());
    }
}
