/*
 * Schedules transaction-history refreshes on background RunnableQueues. refresh submits one
 * RefreshTask7 to the main queue. scheduleRefresh submits a LogCacheRefreshTask for one
 * SvnLogCache, either to that cache's own queue or to a shared query queue. The RefreshManager
 * guards every submission and the map of per-cache queues. The shared SyncFlag, when set, routes
 * work to the query queue; a forced or manual refresh clears it.
 */
package talvatra;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public class TransactionRefresher {
	public static final Logger2 LOG = Loggers.getLogger("talvatra.transaction.refresh");
	@NotNull
	private final RunnableQueue mainQueue;
	@NotNull
	private final RunnableQueue queryQueue;
	/**
	 * Per-cache queues keyed by SvnLogCache, created on first use; nothing in this class removes
	 * them.
	 */
	@NotNull
	private final Map queues;
	@NotNull
	private final TransactionRefreshListener listener;
	@NotNull
	private final SvnProvider history;
	@NotNull
	private final RepositoryLogCache cache;
	@NotNull
	private final RefreshManager lock;
	@NotNull
	private final SyncFlag refreshState;

	public TransactionRefresher(@NotNull RepositoryLogCache cache, @NotNull RefreshManager lock, @NotNull TransactionRefreshListener listener, @NotNull SvnProvider history) {
		this.cache = cache;
		this.lock = lock;
		this.mainQueue = new RunnableQueue(null, "Transaction-Refresher (main)");
		this.queryQueue = new RunnableQueue(null, "Transaction-Refresher (query)");
		this.queues = new HashMap();
		this.listener = listener;
		this.history = history;
		this.refreshState = new SyncFlag();
	}

	public boolean isIdle() {
		// Idle when the main queue and every per-cache queue in the map report idle.
		synchronized (this.lock) {
			if (!this.mainQueue.isIdle()) {
				return false;
			}
			for (Object value : this.queues.keySet()) {
				SvnLogCache items = (SvnLogCache) value;
				if (!((RunnableQueue) this.queues.get(items)).isIdle()) {
					return false;
				}
			}
			return true;
		}
	}

	public void refresh(@NotNull List repositories, @NotNull FlaggedValue refreshType, @NotNull Collection writeCaches) {
		if (refreshType == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
		} else {
			RefreshType flaggedValue = refreshType.getValue();
			// Only FORCED and MANUAL clear the flag, re-enabling per-cache queues; AUTO and
			// LOAD_ONLY leave it as it is.
			if (flaggedValue == RefreshType.FORCED || flaggedValue == RefreshType.MANUAL) {
				LOG.debug("Enabling Transactions update again (refreshType=" + flaggedValue + ")");
				this.refreshState.clear();
			}

			synchronized (this.lock) {
				this.mainQueue.submit(new RefreshTask7(repositories, writeCaches, this.cache, this.listener, this.history, this, refreshType, this.refreshState));
			}
		}
	}

	public void scheduleRefresh(@NotNull SvnLogCache items, @NotNull List runnableList, @NotNull Map map, @NotNull FlaggedValue refreshType) {
		synchronized (this.lock) {
			String serial = items.getName3();
			RunnableQueue queue;
			// load-only requests and disabled updates share the query queue, others get a queue per cache
			if (refreshType.getValue() != RefreshType.LOAD_ONLY && !this.refreshState.isSet()) {
				queue = (RunnableQueue) this.queues.get(items);
				if (queue == null) {
					queue = new RunnableQueue(null, "Transaction-Refresher (" + serial + ")");
					this.queues.put(items, queue);
				}
			} else {
				queue = this.queryQueue;
			}

			// Pending tasks for the same cache are dropped before the new one is queued, so after
			// this call the chosen queue holds one pending task for this cache. The listener hears
			// of runnableList before the task is queued.
			cancelQueued(queue, items);
			this.listener.onUpdated(runnableList);
			queue.submit(new LogCacheRefreshTask(items, runnableList, map, refreshType, this.listener, this.history, this.refreshState));
		}
	}

	/**
	 * Matches pending tasks by identity of their cache, and logs once per call when any were
	 * removed.
	 */
	private static void cancelQueued(@NotNull RunnableQueue queue, @NotNull SvnLogCache items) {
		boolean closed = false;
		Iterator iterator = queue.getPendingRunnables().iterator();

		while (iterator.hasNext()) {
			Runnable runnable = (Runnable) iterator.next();
			// Assumes each pending runnable in these queues is a LogCacheRefreshTask; anything else
			// throws ClassCastException.
			LogCacheRefreshTask session = (LogCacheRefreshTask) runnable;
			if (session.getSession() == items) {
				queue.remove(session);
				closed = true;
			}
		}

		if (closed) {
			LOG.info("Reconfigured runnable queue " + queue.getName() + " for cache " + items.getName3() + ".");
		}

	}
}
