/*
 * Describes one kind of message dialog by name and icons and builds its icon control. The
 * ui.messageDialogs.largeIcon setting, on by default only on macOS, chooses between the plain icon
 * and a larger form built from the application images in Dialogs.getIcons.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MessageDialogType extends NamedType {
	private final Image icon;
	final Image largeIcon;

	MessageDialogType(String name, @NotNull Image icon, @Nullable Image largeIcon) {
		super(name);

		this.icon = icon;
		this.largeIcon = largeIcon;
	}

	public Control createIconControl(Composite area) {
		// Large mode without a large icon uses the 64-pixel app image, falling back to the normal
		// icon with a warning; with one, the 32-pixel app image is painted by ImagePainter on a
		// panel sized to the large icon, or the large icon is shown alone if no 32-pixel image
		// exists.
		if (!Settings.getBoolean("ui.messageDialogs.largeIcon", SystemInfo.isMac())) {
			Label label = new Label(area, SWT.NONE);
			label.setImage(icon);

			return label;
		} else {
			if (largeIcon == null) {
				Image image = findApplicationImage(64);
				if (image != null) {
					Label label = new Label(area, SWT.NONE);
					label.setImage(image);

					return label;
				}

				AbstractMessageDialog.logger.warn("No application image found for size 64!");

				Label label = new Label(area, SWT.NONE);
				label.setImage(icon);

				return label;
			}

			Image appImage = findApplicationImage(32);
			if (appImage == null) {
				Label label = new Label(area, SWT.NONE);
				label.setImage(largeIcon);

				return label;
			}

			Rectangle iconBounds = largeIcon.getBounds();

			Composite panel = new ImageComposite(this, area, SWT.NONE, iconBounds);
			panel.addListener(SWT.Paint, new ImagePainter(this, appImage));
			return panel;
		}
	}

	private Image findApplicationImage(int size) {
		for (Image image : Dialogs.getIcons()) {
			// The first image of exactly that width wins; its height is not checked.
			if (image.getBounds().width == size) {
				return image;
			}
		}

		return null;
	}


}
