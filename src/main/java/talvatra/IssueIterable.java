/*
 * Each call to iterator takes a fresh iterator and reads the size at that moment, so progress
 * restarts from zero for every pass. next reports progress before each item, and hasNext reports
 * it again at the end.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

/**
 * Iterates over a collection and reports to the request how many of its items have been reached:
 * handing out the n-th of m items reports n-1 of m done, and the end reports m of m.
 */
public final class IssueIterable implements Iterable {
    @NotNull
    private final Collection items;
    @NotNull
    private final CommandRequest request;

    public IssueIterable(@NotNull Collection items, @NotNull CommandRequest request) {
        this.items = items;
        this.request = request;
    }

    @NotNull
    @Override
    public Iterator iterator() {
        final Iterator it = items.iterator();
        // The size is read once. Items added or removed elsewhere during the pass do not change
        // the total.
        final long total = items.size();
        return new Iterator() {
            // Counts the items handed out by this iterator, starting at 0.
            private long done;

            @Override
            public boolean hasNext() {
                final boolean hasNext = it.hasNext();
                if (!hasNext) {
                    // Each hasNext call at the end reports total of total again. With an empty
                    // collection, the first call reports 0 of 0.
                    request.setProgress(total, total);
                }
                return hasNext;
            }

            @Override
            public Object next() {
                // The check comes first so that an exhausted iterator reports no progress. For
                // example, with 3 items, the calls to next report 0/3, 1/3 and 2/3, and the final
                // hasNext reports 3/3.
                if (!it.hasNext()) {
                    throw new NoSuchElementException();
                }
                request.setProgress(done, total);
                done++;
                return it.next();
            }

            @Override
            public void remove() {
                // Delegates as is. done is not decreased, so the count is of items reached, not
                // items kept.
                it.remove();
            }
        };
    }
}
