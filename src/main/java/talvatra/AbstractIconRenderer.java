/*
 * Splits tree node rendering between the subclass, which picks the icon, and the labeler, which
 * supplies the text. The icon becomes the node's sprite, and no sprite is produced when the
 * subclass returns null. updateNode leaves the builder unchanged, so nothing is refreshed after
 * the first fill.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;
import com.miratra.app.gui.TextRenderer;

/**
 * Renders a tree node as an icon, chosen by the subclass, followed by the labeler's text.
 */
public abstract class AbstractIconRenderer implements TreeNodeSource {
    @NotNull
    private final NodeLabeler labeler;

    protected AbstractIconRenderer(@NotNull NodeLabeler labeler) {
        this.labeler = labeler;
    }

    /**
     * The node's icon, or null for none.
     */
    protected abstract Image getIcon(Object node);

    @Override
    public Sprite getNodeData(Object node, RenderContext context) {
        final Image icon = getIcon(node);
        return icon != null ? TextRenderer.forIcon(icon) : null;
    }

    @Override
    public void setNodeData(Object node, RenderContext context, ActionBuilder builder) {
        builder.setText(labeler.getLabel(node));
    }

    @Override
    public void updateNode(Object node, ActionBuilder builder) {
        // nothing to do
    }
}
