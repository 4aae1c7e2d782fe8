package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A narrow table column without a header name that shows only an image for each row; the
 * renderer draws the image the subclass picks.
 */
public abstract class ImageColumn extends AbstractLabelProvider {
    @NotNull
    private final DefaultCellRenderer renderer;

    protected ImageColumn(@NotNull DefaultCellRenderer renderer) {
        super("");
        this.renderer = renderer;
    }

    /**
     * The image of the row, or null for an empty cell.
     */
    @Nullable
    protected abstract Image getImage(Object obj);

    @Nullable
    @Override
    public Sprite getSprite(@NotNull Object obj) {
        return renderer.render(getImage(obj));
    }

    /**
     * The cell has no text.
     */
    @Override
    protected void fillValue(@NotNull Object obj, @NotNull ActionBuilder rt) {
    }

    /**
     * The column is not sortable, so all rows rank the same.
     */
    @Override
    public int compare(Object r1, Object r2, boolean ascendingOrder) {
        return 0;
    }
}
