/*
 * Popup menu contributor for the right table of a DualTableChooser. It hands the menu to the
 * owner's overridable registerActions, which adds the remove, up and down items.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuContributor;

class ChooserActionRegistrar extends MenuContributor {
	final DualTableChooser owner;

	ChooserActionRegistrar(DualTableChooser owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected void registerActions(MenuBuilder menuBuilder) {
		if (menuBuilder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.owner.registerActions(menuBuilder);
	}
}
