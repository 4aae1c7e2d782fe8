/*
 * A column provider for named nodes. The subclass's image is passed through the renderer to become
 * the sprite, and the text is the node's name. The header label comes from CommonStrings.
 */
package talvatra;

import com.miratra.app.gui.Sprite;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "Name" column of a table of nodes: the image the subclass picks for each row, drawn by the
 * renderer, followed by the node's name, which the rows also sort by.
 */
public abstract class ImageColumn extends LabelProvider {
    @NotNull
    private final DefaultCellRenderer renderer;

    protected ImageColumn(@NotNull DefaultCellRenderer renderer) {
        super(CommonStrings.nameLabel());
        this.renderer = renderer;
    }

    /**
     * The image of the row, or null for none.
     */
    @Nullable
    protected abstract Image getImage(Object obj);

    @Nullable
    @Override
    public Sprite getSprite(@NotNull Object obj) {
        // The result of getImage is handed to the renderer as is, including null.
        return renderer.render(getImage(obj));
    }

    @Override
    public String getText(@NotNull Object obj) {
        // The cast is unchecked, so every row object must be a NodeApi; any other type throws
        // ClassCastException.
        return ((NodeApi) obj).getName();
    }
}
