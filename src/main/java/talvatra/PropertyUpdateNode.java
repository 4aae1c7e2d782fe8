/*
 * Action over a status item whose log entry has revision data. Running it queues a
 * MergeOperationTask on the item's task queue to load history from the entry's source URL. create
 * builds it only for an active item. accepts and process cast to StatusItem and forward, and
 * adjustRevision is shared with the task to choose its revision.
 */
package talvatra;

public final class PropertyUpdateNode extends ActionBase {
	public static ActionBase create(StatusItem statusItem, LogOperationContext lopc, DialogDisplayer dd) {
		if(statusItem == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else {
			StatusInfo status = statusItem.getState();
			if(!status.isActive()) {
				return null;
			} else {
				PropertyUpdateNode result = new PropertyUpdateNode(statusItem, dd, lopc);
				return result;
			}
		}
	}

	private PropertyUpdateNode(StatusItem statusItem, DialogDisplayer dd, LogOperationContext context) {
		super(statusItem);
		if(statusItem == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else {
			this.displayer = dd;
			this.logContext = context;
			this.initialize();
		}
	}

	/**
	 * Accepts an item whose log entry has both a revision and an end revision, or else both a
	 * source URL and a source revision.
	 */
	protected boolean isApplicable(StatusItem statusItem) {
		if(statusItem == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else {
			TreeLogEntry entry = statusItem.getLogEntry();
			return entry == null?false:(entry.getRevision() != null && entry.getEndRevision() != null?true:entry.getSourceUrl() != null && entry.getSourceRevision() != null);
		}
	}

	protected void queueUpdate(StatusItem statusItem) {
		if(statusItem == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else {
			TreeLogEntry entry = Log2.requireNonNull(statusItem.getLogEntry());
			RepoUrl sourceUrl = entry.getSourceUrl();
			// An entry accepted for its revision pair may still lack a source URL; the method then
			// returns without queuing anything.
			if(sourceUrl == null) {
				return;
			}

			long sourceRevision;
			// The end revision wins. When it is missing, isApplicable's checks leave the source
			// revision set, which the assertion restates.
			if(entry.getEndRevision() != null) {
				sourceRevision = entry.getEndRevision().longValue();
			} else {
				Log2.assertTrue(entry.getSourceRevision() != null);
				sourceRevision = entry.getSourceRevision().longValue();
			}

			ClientContext2 targetContext = statusItem.getSession().getClientContext();
			DialogDisplayer dd = this.displayer;
			ContextConsumer queue = statusItem.getTaskQueue();
			ClientContext2 context = targetContext;
			DialogDisplayer dd1 = dd;
			MergeOperationTask task = new MergeOperationTask(this, targetContext, dd, entry, sourceRevision, statusItem, sourceUrl, context, dd1);
			queue.accept(task);
		}
	}

	/**
	 * DELETED and MERGE_DELETED move one revision on, so 41 becomes 42. UPDATED, REPLACED and
	 * MERGE_UPDATED give null. Every other type, null included, keeps the revision unchanged.
	 */
	static Long adjustRevision(ChangeType changeType, long sourceRevision) {
		if(changeType != ChangeType.DELETED && changeType != ChangeType.MERGE_DELETED) {
			if(changeType == ChangeType.UPDATED || changeType == ChangeType.REPLACED || changeType == ChangeType.MERGE_UPDATED) {
				return null;
			}
		} else {
			++sourceRevision;
		}

		Long result = new Long(sourceRevision);
		return result;
	}

	@Override
	protected void process(Object obj) {
		if(obj == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else {
			this.queueUpdate((StatusItem)obj);
		}
	}

	@Override
	protected boolean accepts(Object obj) {
		if(obj == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else {
			return this.isApplicable((StatusItem)obj);
		}
	}

	private final DialogDisplayer displayer;
	/**
	 * Package-private so MergeOperationTask can hand it to LogLoadTask.
	 */
	final LogOperationContext logContext;
}
