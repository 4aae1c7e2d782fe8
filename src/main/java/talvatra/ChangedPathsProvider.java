/*
 * Lets a changed-path supplier serve as a change source; implementers supply only getChangedPaths,
 * and getChanges returns that raw set unchanged.
 */
package talvatra;

import java.util.Set;

/**
 * Supplies the set of paths that changed. As a {@link ChangeSource} it offers them as the
 * resources whose locations a status text covers.
 */
public interface ChangedPathsProvider extends ChangeSource {
    Set getChangedPaths();

    @Override
    default Set<FilteredResource> getChanges() {
        return getChangedPaths();
    }
}
