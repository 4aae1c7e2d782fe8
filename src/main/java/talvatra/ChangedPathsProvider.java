package talvatra;

import java.util.Set;

/**
 * Supplies the set of paths that changed.
 */
public interface ChangedPathsProvider {
    Set getChangedPaths();
}
