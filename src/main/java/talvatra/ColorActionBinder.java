/*
 * Fills a popup menu with the one action it was given, so the color list's context menu offers the
 * same action as activating a row.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuConfigurer;

class ColorActionBinder extends MenuConfigurer {
	final Action2 action;
	final DiffColorsPanel owner;

	ColorActionBinder(DiffColorsPanel owner, Action2 action) {
		super();
		this.owner = owner;
		this.action = action;
	}

	@Override
	protected void configure(MenuBuilder options) {
		if (options == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		options.addItem(action);
	}
}
