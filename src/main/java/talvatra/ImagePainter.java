/*
 * A paint listener for the event's GC. It draws the dialog type's large icon at the origin, then
 * draws the application image over it, aligned to the icon's bottom right corner.
 */
package talvatra;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Paints the large icon of a message dialog type with the application image as a badge in its
 * lower right corner.
 */
class ImagePainter implements Listener {
    final MessageDialogType type;
    final Image appImage;

    ImagePainter(MessageDialogType type, Image appImage) {
        this.type = type;
        this.appImage = appImage;
    }

    @Override
    public void handleEvent(Event event) {
        final GC gc = event.gc;
        final Rectangle iconBounds = type.largeIcon.getBounds();
        final Rectangle badgeBounds = appImage.getBounds();
        gc.drawImage(type.largeIcon, 0, 0);
        // This is drawn second so that it lies on top. For example, a 48x48 icon with a 16x16
        // badge puts the badge at (32,32). A badge larger than the icon gets negative coordinates.
        gc.drawImage(appImage, iconBounds.width - badgeBounds.width, iconBounds.height - badgeBounds.height);
    }
}
