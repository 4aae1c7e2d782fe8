/*
 * Background job that walks the selected branch entries, clears each one from the repository log
 * cache and removes its row from the table. It returns null when every entry is done or the job is
 * cancelled. On the first other Subversion failure it returns a RemovalErrorHandler, which ends
 * the loop.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.SwtThreads;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class BranchRemovalWorker implements ActionFactory {

    private final Set selected;
    private final RevisionTable table;
    private final RepositoryLogCache logCache;

    public BranchRemovalWorker(Set selected, RevisionTable table, RepositoryLogCache logCache) {
        this.selected = selected;
        this.table = table;
        this.logCache = logCache;
    }

    @Nullable
    @Override
    public EdtRunnable create(@NotNull CommandRequest request, @NotNull CancelToken progressCallback) {
        progressCallback.setCancelable(true);

        for (Iterator iterator = new FileIterator(selected, request); iterator.hasNext(); ) {
            final BranchEntry entry = (BranchEntry) iterator.next();

            request.setText("Removing " + PathFormatter.DEFAULT.format(entry.getUrl()));

            // An entry with no cache only needs its URL dropped from the rejected list; no
            // progress listener is involved.
            if (entry.getCache() == null) {
                logCache.removeRejectedUrl(entry.getUrl());
            } else {
                try {
                    logCache.putEntry(entry.getCache(), new ObfuscateProgressListener(request, progressCallback, ""));
                } catch (SubversionException e) {
                    // Cancellation ends the job quietly with no error handler; rows already
                    // removed stay removed.
                    if (TalvaTraException.isCancelled(e)) {
                        return null;
                    }
                    return new RemovalErrorHandler(this, e);
                }
            }

            // Runs synchronously on the UI thread and rebuilds the row list from the current rows
            // without this entry, so the table is updated before the next entry starts.
            SwtThreads.runSync(() -> {
                List entries = new ArrayList(table.getRows());
                entries.remove(entry);
                table.setRows(entries);
            }, table);
        }
        return null;
    }

}
