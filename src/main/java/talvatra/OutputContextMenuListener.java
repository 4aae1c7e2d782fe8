/*
 * Builds the output list's context menu. The wrapped handler fills the menu first, and this class
 * then appends a copy action after its items.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.PopupMenuHandler;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

class OutputContextMenuListener implements PopupMenuHandler
{
	final PopupMenuHandler delegate;
	final Action2 state;
	final OutputPanel owner;

	OutputContextMenuListener(final OutputPanel owner, final PopupMenuHandler delegate, final Action2 state)
	{
		this.owner = owner;
		this.delegate = delegate;
		this.state = state;
	}

	@Override
	public void showAt(@NotNull final Menu menu, final Point point)
	{
		if (menu == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// The delegate runs first, so the copy item always ends up after the delegate's entries.
		delegate.showAt(menu, point);
		final MenuBuilder builder = new MenuBuilder(false, menu);
		builder.addItem(state);
	}

	@Override
	public void show(@NotNull final Menu menu)
	{
		if (menu == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// Only showAt appends the copy action; this path passes the menu to the delegate
		// unchanged.
		delegate.show(menu);
	}
}
