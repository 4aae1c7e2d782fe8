/*
 * Handles links by opening them through CommandLauncher, returning them unchanged for display, and
 * offering a two-item context menu.
 */
package talvatra;

import com.miratra.app.gui.LinkHandler;
import com.miratra.app.gui.MenuBuilder;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Implementation of LinkHandler interface to handle URLs in application.
 */
public class DefaultLinkHandler implements LinkHandler {
	@Override
	public void openInBrowser(@NotNull String url) {
		CommandLauncher.open(url);
	}

	@Override
	public String formatUrl(@NotNull String url) {
		return url;
	}

	@Override
	public void addLinkMenu(@NotNull String url, @NotNull MenuBuilder menuBuilder, @NotNull Control control) {
		// Menu order is fixed, browse first and copy second, and both items share this handler and
		// the same url.
		menuBuilder.addItem(new BrowseAction(this, "Open in Browser", url));
		menuBuilder.addItem(new LinkAction(this, "Copy URL", url, control));
	}
}
