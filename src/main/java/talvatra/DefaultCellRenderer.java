/*
 * Wraps a cell image unchanged in an ImageSprite and returns null for a null image.
 */
package talvatra;

import com.miratra.app.gui.ImageSprite;
import com.miratra.app.gui.Sprite;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

/**
 * Draws the image of a table cell as it is; a cell without an image stays empty.
 */
public final class DefaultCellRenderer {
    @Nullable
    public Sprite render(@Nullable Image image) {
        return image != null ? ImageSprite.wrap(image) : null;
    }
}
