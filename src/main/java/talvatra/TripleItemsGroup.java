/*
 * Menu group that adds its three actions to the builder in constructor order; the selection
 * context is stored alongside them.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuGroup;

class TripleItemsGroup extends MenuGroup {
	final Action2 first;
	final Action2 second;
	final Action2 third;
	final SelectionContext context;

	TripleItemsGroup(SelectionContext context, Action2 first, Action2 second, Action2 third) {
		this.context = context;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	protected void fillMenu(MenuBuilder builder) {
		builder.addItem(first);
		builder.addItem(second);
		builder.addItem(third);
	}
}
