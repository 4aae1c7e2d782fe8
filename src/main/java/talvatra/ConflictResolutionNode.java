/*
 * Action over a status item that, when run, selects the item's chosen log entries through a
 * ConflictKeyTask built on the current project selection. create builds it only for an active
 * item. accepts and process, the Object-typed overrides, cast to StatusItem and forward to
 * isApplicable and run.
 */
package talvatra;

public final class ConflictResolutionNode extends ActionBase {
	/**
	 * Returns null instead of an action when the item's state is not active; a null item throws
	 * IllegalArgumentException.
	 */
	public static ConflictResolutionNode create(StatusItem statusItem, SourceProvider selectionProvider, ProjectWorkspace projectContext) {
		if(statusItem == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else {
			StatusInfo status = statusItem.getState();
			if(!status.isActive()) {
				return null;
			} else {
				ConflictResolutionNode result = new ConflictResolutionNode(statusItem, selectionProvider, projectContext);
				return result;
			}
		}
	}

	/**
	 * All three arguments must be non-null; the fields are assigned before initialize() is called.
	 */
	private ConflictResolutionNode(StatusItem v, SourceProvider sp, ProjectWorkspace pc) {
		super(v);
		if(v == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else if(sp == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"1"
			}));
		} else if(pc == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"2"
			}));
		} else {
			this.source = sp;
			this.project = pc;
			this.initialize();
		}
	}

	/**
	 * Excluded items and a missing project selection rule the action out. Otherwise an item with a
	 * path node needs that node versioned, and an item without one needs a log entry.
	 */
	protected boolean isApplicable(StatusItem statusItem) {
		if(statusItem == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else if(statusItem.isExcluded()) {
			return false;
		} else if(this.source.getSelection() == null) {
			return false;
		} else {
			PathNode pathNode = statusItem.getPathNode();
			if(pathNode != null) {
				return pathNode.isVersioned();
			} else {
				TreeLogEntry entry = statusItem.getLogEntry();
				return entry != null;
			}
		}
	}

	protected void run(StatusItem v) {
		if(v == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else {
			// requireNonNull restates the non-null selection that isApplicable demands.
			ProjectState selection = Log2.requireNonNull(this.source.getSelection());
			(new ConflictKeyTask(this, selection, this.project)).selectItems(v.getSelectedEntries(true));
		}
	}

	@Override
	protected void process(Object obj) {
		if(obj == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else {
			this.run((StatusItem)obj);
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

	private final SourceProvider source;
	private final ProjectWorkspace project;
}
