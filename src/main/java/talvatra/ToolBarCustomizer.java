/*
 * Adds two actions as menu items to the menu it is asked to configure, primary first.
 * RepositoryBrowserPanelBuilder passes mkdir as primary and refresh as secondary.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuConfigurer;

class ToolBarCustomizer extends MenuConfigurer {

	final Action2 primaryAction;
	final Action2 secondaryAction;
	final RepositoryBrowserPanelBuilder owner;

	ToolBarCustomizer(RepositoryBrowserPanelBuilder owner, Action2 primary, Action2 secondary) {
		this.owner = owner;
		this.primaryAction = primary;
		this.secondaryAction = secondary;
	}

	@Override
	protected void configure(MenuBuilder menuBuilder) {
		if (menuBuilder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// The order of the addItem calls fixes the menu order.
		menuBuilder.addItem(primaryAction);
		menuBuilder.addItem(secondaryAction);
	}

}
