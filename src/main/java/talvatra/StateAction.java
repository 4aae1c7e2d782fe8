/*
 * Routes enablement through two hooks. checkEnabled defers to canExecute, which casts its argument
 * to ActionState and asks canShowDetails. A subclass narrows enablement by overriding
 * canShowDetails, or replaces the whole test by overriding canExecute.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the current selection state of a window. Subclasses add their conditions in
 * {@link #canShowDetails(ActionState)} and do their work in {@link #execute(Object)}.
 */
public abstract class StateAction extends ActionBase {

	protected StateAction(@NotNull ActionState state) {
		super(state);
	}

	/**
	 * The base condition: every selection state allows the action.
	 */
	protected boolean canShowDetails(@NotNull ActionState state) {
		return true;
	}

	/**
	 * The argument is the action's selection state.
	 */
	protected boolean canExecute(@NotNull Object state) {
		return canShowDetails((ActionState) state);
	}

	@Override
	protected boolean checkEnabled(@NotNull Object state) {
		return canExecute(state);
	}
}
