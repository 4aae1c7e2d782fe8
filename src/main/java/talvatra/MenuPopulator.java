/*
 * Callback that builds a menu's contents by passing the received menu and the locator
 * configuration to a new WindowMenuManager.
 */
package talvatra;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

class MenuPopulator implements ValueCallback {
	final LocatorConfig model;
	final ToolsMenuAction owner;

    MenuPopulator(ToolsMenuAction owner, LocatorConfig value) {
        this.owner = owner;
        this.model = value;
    }

    public void populateMenu(@NotNull Menu menu) {
        // The manager instance is not kept; only its construction is relied on.
        new WindowMenuManager(menu, model);
    }

    @Override
    public void consume(@NotNull Object t) {
        populateMenu((Menu) t);
    }
}
