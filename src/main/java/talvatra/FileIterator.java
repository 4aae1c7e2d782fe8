/*
 * Wraps a collection's iterator and forwards progress to an outer CommandRequest. Each call to
 * next reports how many items are finished, and progress reported through this object while an
 * item is being handled is mapped into that item's share of the overall total. Text updates pass
 * straight through unchanged.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Iterator over any items that reports overall progress: each item gets an equal share of the
 * total, and the progress reported for the current item (through this iterator as an
 * {@link CommandRequest}, e.g. by an inner FileIterator) is scaled into that share.
 */
public final class FileIterator implements Iterator, CommandRequest
{
    private final Iterator       iterator;
    private final CommandRequest progress;
    private final int            totalCount;
    private       int            index;

    public FileIterator(@NotNull Collection items, @NotNull CommandRequest progress)
    {
        // Starts at -1 so the first call to next reports 0 completed items.
        this.index = -1;
        this.iterator = items.iterator();
        this.totalCount = items.size();
        this.progress = progress;
    }

    @Override
    public boolean hasNext()
    {
        return iterator.hasNext();
    }

    @Override
    public Object next()
    {
        // The item is fetched before the index moves, so an exhausted iterator throws without
        // advancing the count.
        final Object item = iterator.next();
        index++;
        // Counts the items already finished, not the current one.
        progress.updateProgress(index, totalCount);
        return item;
    }

    /**
     * Before the first next the index is -1, and max clamps it to 0 so early progress counts
     * toward the first item.
     */
    @Override
    public void updateProgress(long completed, long total)
    {
        // Index 2 of 4 with 30 of 100 done reports 230 of 400.
        progress.updateProgress(Math.max(index, 0) * total + completed, totalCount * total);
    }

    @Override
    public void setText(String text)
    {
        progress.setText(text);
    }
}
