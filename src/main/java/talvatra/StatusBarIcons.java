/*
 * Holds the four status bar images, each created once from the factory at indices (0,0) through
 * (0,3): empty, info, warning and error.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ImageFactory;
import com.miratra.app.gui.SwtThreads;

public final class StatusBarIcons {
	private final Image emptyIcon;
	private final Image errorIcon;
	private final Image warningIcon;
	private final Image infoIcon;

	public StatusBarIcons(@NotNull ImageFactory factory) {
		Image emptyImg = factory.createImage(0, 0);
		// Except on macOS, the empty image goes through the GUI handler's convertImage; on macOS
		// it is used as created.
		emptyIcon = SystemInfo.isMac() ? emptyImg : SwtThreads.getHandler().convertImage(emptyImg);
		infoIcon = factory.createImage(0, 1);
		warningIcon = factory.createImage(0, 2);
		errorIcon = factory.createImage(0, 3);
	}

	public Image getEmptyIcon() {
		return emptyIcon;
	}

	public Image getErrorIcon() {
		return errorIcon;
	}

	public Image getWarningIcon() {
		return warningIcon;
	}

	public Image getInfoIcon() {
		return infoIcon;
	}
}
