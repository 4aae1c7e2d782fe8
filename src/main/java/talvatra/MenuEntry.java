/*
 * Pairs a context menu's display name with its current MenuStructure, its default MenuStructure
 * and the set of actions it allows. All four are fixed at construction.
 * ContextMenuPanel.setEntries creates these.
 */
package talvatra;

import com.miratra.app.gui.Named;
import java.util.Set;

final class MenuEntry implements Named {

	final String name;
	final MenuStructure currentValue;
	final MenuStructure defaultValue;
	final Set choices;

	MenuEntry(final String name, final MenuStructure currentValue, final MenuStructure defaultValue, final Set choices) {
		this.name = name;
		this.currentValue = currentValue;
		this.defaultValue = defaultValue;
		this.choices = choices;
	}

	@Override
	public String getName() {
		return name;
	}
}
