/*
 * Immutable event that carries one non-null layout; it does not record whether the layout was
 * stored or removed.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Tells a window that a repository layout it may show was stored or removed.
 */
public final class WorkspaceEvent {
    @NotNull
    private final TagBranchLayout layout;

    public WorkspaceEvent(@NotNull TagBranchLayout layout) {
        this.layout = layout;
    }

    /**
     * The layout that was stored or removed.
     */
    @NotNull
    public TagBranchLayout getLayout() {
        return layout;
    }
}
