/*
 * Supplies the popup entries for the compare and log commands, in that order, to the binder passed
 * to populate.
 */
package talvatra;

import com.miratra.app.gui.MenuBinder;

class CommandMenuInitializer extends ActionPopupListener {
	@Override
	protected void populate(MenuBinder binder) {
		binder.popupFor(CommandActions.compareCommand);
		binder.popupFor(CommandActions.logCommand);
	}

	final OperationContent owner;

	CommandMenuInitializer(final OperationContent container, final ActionRegistry am) {
		super(am);
		this.owner = container;
	}

}
