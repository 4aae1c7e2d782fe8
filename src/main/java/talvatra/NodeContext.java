/*
 * Holds the context shared by directories: a repository path, the parent context, the owning
 * VcsModel2 and a mutable status tag. Directory reads its status through it and reaches the
 * repository through it to assert the lock and clear the node tracker.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NodeContext {
    private final RepositoryPath path;
    private final NodeContext parent;
    /**
     * The only mutable field; setStatus changes the status every directory holding this context
     * reports.
     */
    private Tag status;
    private final VcsModel2 repository;


    public NodeContext(@NotNull final RepositoryPath path,
                       @Nullable final NodeContext parent,
                       @NotNull final VcsModel2 repository,
                       @NotNull final Tag status) {
        this.path = path;
        this.parent = parent;
        this.repository = repository;
        this.status = status;
    }

    @Override
    public String toString() {
        return path + Debug.identityHash(this);
    }

    @NotNull
    public Tag getStatus() {
        return status;
    }

    public void setStatus(@NotNull final Tag status) {
        this.status = status;
    }

    @NotNull
    public RepositoryPath getPath() {
        return path;
    }

    @NotNull
    public VcsModel2 getRepository() {
        return repository;
    }

    /**
     * True for the context of the model's root, the only one without a parent.
     */
    public boolean isRootInfo() {
        return parent == null;
    }
}
