/*
 * Action that schedules a ConflictSolveTask on the project's action context for a chosen status
 * item whose log entry reports a conflicted file. create filters out inactive items, and
 * isApplicable decides per item. run builds the task from the entry's target location, the solver
 * services, the displayer and the locator configuration stored at construction.
 */
package talvatra;

/**
 * Opens the conflict solver for the output entry the user has chosen, when the change it reports
 * left a file conflicted.
 */
public final class ChangeListNode extends ActionBase<StatusItem> {
	/**
	 * Returns null for an inactive item.
	 */
	public static ChangeListNode create(StatusItem statusItem, ProjectWorkspace project, ConflictSolverServices solverContext, LocatorConfig locatorConfig, DialogDisplayer dd) {
		// A null item is rejected with IllegalArgumentException here rather than failing later at
		// getState.
		if(statusItem == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else {
			StatusInfo status = statusItem.getState();
			if(!status.isActive()) {
				return null;
			} else {
				return new ChangeListNode(statusItem, project, solverContext, locatorConfig, dd);
			}
		}
	}

	private ChangeListNode(StatusItem statusItem, ProjectWorkspace project, ConflictSolverServices solverContext, LocatorConfig locatorConfig, DialogDisplayer dd) {
		super(statusItem);
		this.project = project;
		this.solverContext = solverContext;
		this.locatorConfig = locatorConfig;
		this.displayer = dd;
		// initialize runs only after all four fields are assigned.
		this.initialize();
	}

	/**
	 * Applicable to a single chosen entry whose file was left conflicted.
	 */
	@Override
	protected boolean isApplicable(StatusItem statusItem) {
		// An excluded item never qualifies, even when conflicted. A missing log entry, or a
		// conflicted target that is not a file, also rules the action out.
		if(statusItem.isExcluded()) {
			return false;
		}
		TreeLogEntry entry = statusItem.getLogEntry();
		return entry != null && entry.isConflicted() && entry.getTarget().isFile();
	}

	@Override
	protected void run(StatusItem statusItem) {
		// isApplicable has already required a log entry.
		TreeLogEntry entry = Log2.requireNonNull(statusItem.getLogEntry());
		ActionContext context = this.project.getActionContext();
		// The project's action context is both the working copy and the queue that later runs
		// the mark-resolved command.
		ConflictSolveTask task = new ConflictSolveTask(entry.getTarget().getLocation(), context, context, this.solverContext, this.displayer, this.locatorConfig);
		SimpleOperationCommand.schedule(context, task);
	}

	private final ProjectWorkspace project;
	private final ConflictSolverServices solverContext;
	private final LocatorConfig locatorConfig;
	private final DialogDisplayer displayer;
}
