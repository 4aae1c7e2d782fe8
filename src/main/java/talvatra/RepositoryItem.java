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
}
