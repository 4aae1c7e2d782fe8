/*
 * Builds the compare action for one entry of the output window. create returns null for an item
 * whose state is inactive; otherwise the constructor stores the collaborators and calls
 * initialize. ActionBase checks isApplicable before run. run passes the entry's target location,
 * as a one-element list, to CompareWithBaseTask.startCompare, together with the item's compare
 * context, task queue and repository context and the stored collaborators.
 */
package talvatra;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * The compare action of the output window: compares the working copy file of the entry the user
 * has chosen with its pristine base.
 */
public final class TreeActionFactory extends ActionBase<PanelController> {
	/**
	 * Returns null for an inactive item.
	 */
	public static TreeActionFactory create(@NotNull PanelController item, DialogDisplayer displayer, PanelFactory panels, LocatorConfig locatorConfig, Callbacks callbacks) {
		StatusInfo status = item.getState();
		if (!status.isActive()) {
			return null;
		}
		return new TreeActionFactory(item, displayer, panels, locatorConfig, callbacks);
	}

	private final DialogDisplayer displayer;
	private final PanelFactory panels;
	private final LocatorConfig locatorConfig;
	private final Callbacks callbacks;

	private TreeActionFactory(@NotNull PanelController item, DialogDisplayer displayer, PanelFactory panels, LocatorConfig locatorConfig, Callbacks callbacks) {
		super(item);
		this.displayer = displayer;
		this.panels = panels;
		this.locatorConfig = locatorConfig;
		this.callbacks = callbacks;
		// initialize is called only after all four fields are assigned, so anything it reaches
		// already sees them.
		this.initialize();
	}

	/**
	 * Applicable to a single chosen entry whose target is a file on disk.
	 */
	@Override
	protected boolean isApplicable(@NotNull PanelController item) {
		if (item.isExcluded()) {
			return false;
		}
		TreeLogEntry entry = item.getLogEntry();
		// A target that is a file but is missing on disk also fails, so run never compares a file
		// that is gone.
		return entry != null && entry.getTarget().isFile() && !entry.getTarget().isMissing();
	}

	@Override
	protected void run(@NotNull PanelController item) {
		// isApplicable has already required a log entry.
		TreeLogEntry entry = Log2.requireNonNull(item.getLogEntry());
		// Runnables.NO_OP is passed, so nothing extra runs once the compare has been started.
		CompareWithBaseTask.startCompare(Collections.singletonList(entry.getTarget().getLocation()), true, item.getCompareContext(), Runnables.NO_OP, item.getTaskQueue(), item.getRepositoryContext(), displayer, panels, locatorConfig, callbacks);
	}
}
