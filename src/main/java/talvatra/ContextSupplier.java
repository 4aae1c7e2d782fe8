/*
 * Builds the client context for a refresh of the given pages. It passes the first page's dialog
 * displayer only when the owning task is not cancelled and its options are flagged, and null
 * otherwise.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class ContextSupplier implements RepositoryAccess2 {
    final List pages;
    final LogCacheRefreshTask owner;

    ContextSupplier(LogCacheRefreshTask owner, List pages) {
        this.owner = owner;
        this.pages = pages;
    }

    @Override
    @NotNull
    public ClientContext2 getContext() {
        DialogDisplayer snapshot;
        if (owner.cancelState.isSet() || !owner.options.isFlagged()) {
            snapshot = null;
        } else {
            // Only the first page is read, so the list must hold at least one entry when this
            // branch runs.
            CacheOwner snapshotSet = (CacheOwner) pages.get(0);
            snapshot = snapshotSet.getDialogDisplayer();
        }

        ClientContext2 cl1 = owner.createContext(DebugLogManager.getInstance(), snapshot);
        return cl1;
    }
}
