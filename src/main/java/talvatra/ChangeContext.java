/*
 * Lets the change navigation actions ask whether they may move and which file is loading, and
 * request a move to a path, which may be null.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Context of the change navigation actions: the file whose content is being loaded, if any.
 */
public interface ChangeContext {
    /**
     * Whether the actions may move to another change, i.e. no content is being loaded.
     */
    boolean isNavigable();

    @Nullable
    RepositoryPath getFile();

    void navigateTo(@Nullable RepositoryPath path);
}
