/*
 * Immutable value describing what a drag shows: a copy of the dragged items, plus an optional
 * image with its width and height. EMPTY and of() build previews that have no image and zero size.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public final class DragPreview {
    /**
     * Shared preview with no items, no image and zero size.
     */
    public static final DragPreview EMPTY = new DragPreview(Collections.<Object>emptyList(), null, 0, 0);
    private final Image image;
    private final List items;
    private final int width;
    private final int height;

    public static DragPreview of(List items) {
        if (items == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        return new DragPreview(items, null, 0, 0);
    }

    public DragPreview(List items, Image image, int width, int height) {
        if (items == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        this.image = image;
        this.width = width;
        this.height = height;
        // The list is copied, so later changes to the caller's list do not reach the preview.
        this.items = new ArrayList(items);
    }

    /**
     * May be null, as in EMPTY and in previews made by of().
     */
    public Image getImage() {
        return image;
    }

    /**
     * @return previewed items
     */
    public List getItems() {
        List items = this.items;
        if (items == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return items;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
