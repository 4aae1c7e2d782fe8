/*
 * Gathers revision entries that arrive from a chooser and keeps them sorted in a TreeSet, guarded
 * by locking on that set. It pushes them to the RevisionChooserDialog on the SWT thread. Each
 * arrival requests a throttled run, and sizes that are multiples of 100 also store the set in the
 * PropertiesCache. doRun copies the set in reverse order, drops entries the lookup lacks, and
 * stops after the first recursive entry when stopWhenDone is set.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

final class PendingStatusQueue extends ThrottledTask implements ChooserCallback {
	private final RevisionChooserDialog listener;
	/**
	 * Order and equality come from LogItemComparator; entries it ranks equal are kept only once.
	 */
	private final SortedSet pending = new TreeSet(new LogItemComparator());
	private final PropertiesCache flusher;
	private final RevisionLookup filter;
	private boolean stopWhenDone;
	private boolean ready;

	public PendingStatusQueue(final RevisionChooserDialog listener, final PropertiesCache flusher, final RevisionLookup filter) {
		super(500, false, listener);
		this.listener = listener;
		this.flusher = flusher;
		this.filter = filter;
	}

	@Override
	public void onEntrySelected(final RepositoryTarget edition, final RevisionEntry3 item) {
		final int size;
		synchronized (pending) {
			pending.add(item);

			size = pending.size();
			// Sizes 100, 200 and 300 each store the set as incomplete. A duplicate arriving at
			// size 100 leaves the size unchanged and stores again.
			if (size % 100 == 0) {
				flushTo(edition, false);
			}
		}

		// Only a size of exactly 100 forces an immediate run, done after leaving the lock; every
		// other size asks for a throttled run.
		if (size == 100) {
			SwtThreads.runSync(new Runnable() {
				public void run() {
					runNow();
				}
			}, listener);
		} else {
			request();
		}
	}

	@Override
	public EdtRunnable getLoader(final RepositoryTarget edit, final boolean ready) {
		synchronized (pending) {
			// Stores the full set as complete and records ready under the same lock.
			flushTo(edit, true);
			this.ready = ready;
		}
		return new FlushCallback(this);
	}

	@Override
	protected void doRun() {
		SwtThreads.checkSwtThread();

		final List entries;
		synchronized (pending) {
			// Copied and reversed under the lock, so the dialog gets the opposite of comparator
			// order; filtering and the update run outside the lock.
			entries = new ArrayList(Arrays.asList(pending.toArray(new RevisionEntry3[pending.size()])));
			Collections.reverse(entries);
		}

		final List allElements = new ArrayList();
		for (final Iterator it = entries.iterator(); it.hasNext(); ) {
			final RevisionEntry3 item = (RevisionEntry3)it.next();

			// A null lookup keeps every entry.
			if (filter != null && !filter.hasRevision(item.getDate().getRevision())) {
				continue;
			}

			allElements.add(item);

			// The recursive entry itself is added before the loop stops.
			if (item.isRecursive() && stopWhenDone) {
				break;
			}
		}

		listener.setEntries(allElements);
	}

	public void replaceAll(@NotNull final List allElements) {
		synchronized (pending) {
			pending.clear();
			pending.addAll(allElements);
		}
		runNow();
	}

	public boolean isReady() {
		synchronized (this) {
			return ready;
		}
	}

	/**
	 * A change takes effect at once through an immediate rerun.
	 */
	public void setStopWhenDone(final boolean stopWhenDone) {
		this.stopWhenDone = stopWhenDone;
		runNow();
	}

	/**
	 * Clears the entries and the ready flag, then reruns so the dialog shows an empty list.
	 */
	public void execute() {
		synchronized (pending) {
			pending.clear();
			ready = false;
		}
		runNow();
	}

	/**
	 * Returns an unordered copy taken under the lock.
	 */
	public Collection snapshot() {
		final HashSet items;
		synchronized (pending) {
			items = new HashSet(pending);
		}
		return items;
	}

	/**
	 * Reads pending without locking, so callers hold its lock; both callers here do.
	 */
	private void flushTo(final RepositoryTarget edit, final boolean complete) {
		final List items = new ArrayList(Arrays.asList(pending.toArray(new RevisionEntry3[pending.size()])));
		flusher.store(edit, items, complete);
	}
}
