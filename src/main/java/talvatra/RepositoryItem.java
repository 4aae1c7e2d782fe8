/*
 * Describes one entry shown in the browser: a non-null name and a repository entry, which may be
 * inherited from its directory. It also tells whether refresh work on it stays hidden, which is
 * false by default.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An item shown in the repository browser, with the repository entry it belongs to.
 */
public interface RepositoryItem {
    @NotNull
    String getName();

    /**
     * The repository entry of the item; an item without one of its own reports its directory's.
     */
    RepoUrl getEntry();

    /**
     * Whether work on the item is kept out of what is shown, such as the status bar's busy state
     * and texts while the item is refreshed; an item is not ignored unless its type says so.
     */
    default boolean isIgnored() {
        return false;
    }
}
