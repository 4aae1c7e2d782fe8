/*
 * Status visitor that indexes remote and local statuses by target file in a HashMap; a later
 * status for the same file replaces the earlier one, and path visits record nothing.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class ItemIndex implements StatusVisitor {
    private final Map items = new HashMap();

    @Override
    public void visitRemote(RemoteStatus status) {
        this.items.put(status.getTargetFile(), status);
    }

    @Override
    public void visitLocal(LocalStatus status) {
        this.items.put(status.getTargetFile(), status);
    }

    @Override
    public void visitPath(RepositoryPath path) {
    }

    @Override
    public void visitParentPath(@NotNull RepositoryPath entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map getItems() {
        return this.items;
    }
}
