/*
 * Iterator over a collection of LocalRoot items that also serves as a progress sink for the work
 * done on each item. nextWithProgress advances, reports how many items are done, and sets a
 * message built from the format and the item's display name. updateProgress scales the current
 * item's progress into the overall bar.
 */
package talvatra;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class ProgressIterator implements Iterator, CommandRequest
{
    private final Iterator          iterator;
    private final CommandRequest    progress;
    private final String            messageFormat;
    private final int               totalCount;
	private       int               index;

    public ProgressIterator(@NotNull Collection paths, @NotNull CommandRequest progress, @NotNull String messageFormat)
    {
		// Starts at -1, so the first next() reports 0 of totalCount.
		this.index = -1;
        this.iterator = paths.iterator();
        this.totalCount = paths.size();
        this.progress = progress;
        this.messageFormat = messageFormat;
    }

	@Override
	public boolean hasNext()
    {
		return iterator.hasNext();
	}

	public LocalRoot nextWithProgress()
    {
		// Elements are cast, so an element that is not a LocalRoot throws ClassCastException.
		final LocalRoot i = (LocalRoot) iterator.next();

        index++;
        progress.updateProgress(index, totalCount);
        if ( i != null )
        {
            progress.setText(MessageFormat.format(messageFormat, i.getDisplayName()));
        }
		return i;
	}

	@Override
	public void remove()
    {
		throw new UnsupportedOperationException();
	}

    @Override
    public void updateProgress(long completed, long total)
    {
        Log2.assertTrue(completed >= 0);
        Log2.assertTrue(total >= 0);
        Log2.assertTrue(completed <= total);

        // Maps per-item progress into the whole run. With 4 items, while item index 1 reports 30
        // of 100, the outer progress gets 1*100+30=130 of 400.
        progress.updateProgress(index * total + completed, totalCount * total);
    }

    @Override
    public void setText(String text)
    {
        progress.setText(text);
    }

    @Override
    public Object next()
    {
        return nextWithProgress();
    }
}
