/*
 * Builds single-action menus marked as toolbar menus. When this item's widget sits in such a menu,
 * it passes its toolbar index to applyColors; until then applyColors receives 0.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

public abstract class ToolbarItem extends Action2 {
	private final int[] colors;
	private final int toolbarIndex;

	public static Menu createToolbarMenu(final @NotNull ActionId id, final @NotNull ActionRegistry registry, final @NotNull Shell shell) {
		final MenuBuilder menuBuilder = new MenuBuilder(false, shell);
		menuBuilder.addItem(registry.getAction(id));
		final Menu menu = menuBuilder.getMenu();
		menu.setData("miratra.toolbar", Boolean.TRUE);
		return menu;
	}

	protected ToolbarItem(final int toolbarIndex) {
		this.colors = new int[1];
		this.toolbarIndex = toolbarIndex;
	}

	protected abstract void applyColors(final int[] values);

	@Override
	protected final void updateToolbarState() {
		final Widget w = this.getWidget();
		if (w instanceof MenuItem) {
			final Menu m = ((MenuItem) w).getParent();
			if (Boolean.TRUE.equals(m.getData("miratra.toolbar"))) {
				// The entry is never reset, so later updates from a widget outside a marked menu
				// still pass the toolbar index.
				this.colors[0] = this.toolbarIndex;
			}
		}
		this.applyColors(this.colors);
	}
}
