/*
 * Popup menu contributor for the left table of a DualTableChooser. After the null check, the menu
 * it builds holds only the owner's add action.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuContributor;

class ChooserAddActionRegistrar extends MenuContributor {
	final DualTableChooser owner;

	ChooserAddActionRegistrar(DualTableChooser owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected void registerActions(MenuBuilder menuBuilder) {
		if (menuBuilder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		menuBuilder.addItem(this.owner.addAction);
	}
}
