/*
 * Fills the Options drop-down of the transactions toolbar. It adds one item per layout action from
 * the layouts holder, then updates the separator state. It then adds the configure action if the
 * registry has one, and finally the settings action.
 */
package talvatra;

import java.util.Collection;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuFiller;

class OptionsMenuItems extends MenuFiller {

	final DefaultActionRegistry strings;
	final ProjectTransactions transactions;
	
	OptionsMenuItems(ProjectTransactions transactions, DefaultActionRegistry registry) {
		this.transactions = transactions;
		strings = registry;
	}

	@Override
	protected void fillMenu(MenuBuilder builder) {
		if (builder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}

		for (Action2 action : (Collection<Action2>) transactions.externalsFinder.getItems()) {
			builder.addItem(action);
		}
		
		builder.updateSeparatorState();

		// addItemIfNotNull leaves the item out when findAction yields null.
		builder.addItemIfNotNull(strings.findAction(ActionIds.windowsTransactionConfigure));
		builder.addItem(strings.getAction(ActionIds.windowsTransactionSettings));
	}

}
