/*
 * Binds an action to one selection object fixed at construction and routes both the enabled check
 * and the run through hook chains that take that selection. computeEnabled adds the applicability
 * chain and the enabled chain to Action2's own check. perform hands the selection to a run chain
 * that ends in an empty method. When the selection is an AbstractSelectionModel, each change of
 * the model refreshes the action through updateState.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action that works on a selection (or a model) given at construction. Whether it is enabled
 * and what it does are worked out from that selection: subclasses override one of the
 * applicability hooks ({@link #isApplicable(Object)} and the others), one of the enabled hooks
 * ({@link #isEnabled(Object)} and the others) and one of the run hooks ({@link #execute(Object)}
 * and the others); each hook leads to the next, so whichever name a subclass overrides is the one
 * that is used.
 */
public abstract class ActionBase<S> extends Action2 {

	@NotNull
	private final S selection;

	protected ActionBase(@NotNull S selection) {
		this.selection = selection;
		// A selection model tells the action of each change, so its state follows the selection.
		if (selection instanceof AbstractSelectionModel) {
			((AbstractSelectionModel) selection).addListener(this::updateState);
		}
	}

	@NotNull
	protected final S getSelection() {
		return selection;
	}

	/**
	 * The object the action works on; the same as its selection.
	 */
	@NotNull
	protected final S getTarget() {
		return selection;
	}

	/**
	 * Whether the action was enabled when its state was last refreshed.
	 */
	public boolean isReady() {
		// Asks the hooks again on every call, just as the inherited isReady does.
		return isEnabled();
	}

	@Nullable
	public ActionId getId() {
		// Returns whatever setActionId or attach stored; null until one of them is called.
		return getActionId();
	}

	@Override
	protected boolean computeEnabled() {
		// Checks run in order and stop at the first false. For example, when isApplicable returns
		// false, the isEnabled hook chain is never asked.
		return super.computeEnabled() && isApplicable(selection) && isEnabled(selection);
	}

	@Override
	protected void perform() {
		// Overriding perform cuts off Action2's later no-argument hooks. In a subclass of this
		// class, overriding run() or onRun() has no effect unless execute() or perform() is
		// overridden too.
		execute(selection);
	}

	// ---- applicability --------------------------------------------------------------------------

	protected boolean isApplicable(@NotNull S selection) {
		// Start of the applicability chain; it ends at acceptsObject, which returns true.
		return canPerformFor(selection);
	}

	protected boolean canPerformFor(@NotNull S selection) {
		return isAllowed(selection);
	}

	protected boolean isAllowed(@NotNull S selection) {
		return accepts(selection);
	}

	protected boolean accepts(@NotNull S selection) {
		return canHandle(selection);
	}

	protected boolean canHandle(@NotNull S selection) {
		return isAvailableFor(selection);
	}

	protected boolean isAvailableFor(@NotNull S selection) {
		return canApply(selection);
	}

	protected boolean canApply(@NotNull S selection) {
		return isAvailable(selection);
	}

	protected boolean isAvailable(@NotNull S selection) {
		return canExecute(selection);
	}

	protected boolean canExecute(@NotNull S selection) {
		return acceptsObject(selection);
	}

	protected boolean acceptsObject(@NotNull S selection) {
		return true;
	}

	// ---- enabled --------------------------------------------------------------------------------

	protected boolean isEnabled(@NotNull S selection) {
		// Start of the enabled chain; it ends at isSelectable, which returns true.
		return isEnabledFor(selection);
	}

	protected boolean isEnabledFor(@NotNull S selection) {
		return checkEnabled(selection);
	}

	protected boolean checkEnabled(@NotNull S selection) {
		return isReadyObject(selection);
	}

	protected boolean isReadyObject(@NotNull S selection) {
		return canRun(selection);
	}

	protected boolean canRun(@NotNull S selection) {
		return isActionEnabled(selection);
	}

	protected boolean isActionEnabled(@NotNull S selection) {
		return isSelectable(selection);
	}

	protected boolean isSelectable(@NotNull S selection) {
		return true;
	}

	// ---- running --------------------------------------------------------------------------------

	protected void execute(@NotNull S selection) {
		// Start of the run chain taking the selection; it ends at toggleSetting.
		run(selection);
	}

	protected void run(@NotNull S selection) {
		perform(selection);
	}

	protected void perform(@NotNull S selection) {
		performAction(selection);
	}

	protected void performAction(@NotNull S selection) {
		runAction(selection);
	}

	protected void runAction(@NotNull S selection) {
		performFor(selection);
	}

	protected void performFor(@NotNull S selection) {
		process(selection);
	}

	protected void process(@NotNull S selection) {
		runLoadObject(selection);
	}

	protected void runLoadObject(@NotNull S selection) {
		applyObject(selection);
	}

	protected void applyObject(@NotNull S selection) {
		runOn(selection);
	}

	protected void runOn(@NotNull S selection) {
		toggleSetting(selection);
	}

	/**
	 * End of the run chain; its default body is empty, so running without an override does
	 * nothing.
	 */
	protected void toggleSetting(@NotNull S selection) {
	}
}
