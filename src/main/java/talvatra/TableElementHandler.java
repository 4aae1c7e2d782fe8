/*
 * Bridges the node-based rendering callbacks of AbstractNodeFilterBase to TableElements. getSprite
 * and render each wrap the TreeNode2 in a new TableEvent and pass it to resolveNodeTarget and
 * runForNode, so subclasses implement only the element-based methods. runIfEnabled is not called
 * from this class.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;
import org.jetbrains.annotations.NotNull;

/**
 * Renders the rows of a tree view through TableElements: the icon, the label and the details of
 * each row.
 */
public abstract class TableElementHandler extends AbstractNodeFilterBase<TreeNode2> {
    /**
     * Appends the details (tooltip) text of the element, if details are enabled.
     */
    public abstract void runIfEnabled(@NotNull TableElement element, @NotNull ActionBuilder actionBuilder);

    /**
     * Appends the label of the element.
     */
    public abstract void runForNode(@NotNull TableElement element, @NotNull RenderContext renderContext, @NotNull ActionBuilder actionBuilder);

    /**
     * The icon of the element, or null for none.
     */
    public abstract Sprite resolveNodeTarget(@NotNull TableElement element, @NotNull RenderContext renderContext);

    @Override
    public Sprite getSprite(@NotNull TreeNode2 node, @NotNull RenderContext context) {
        // A new TableEvent is made for every call. It holds nothing but the node, so no state
        // carries over between calls.
        return resolveNodeTarget(new TableEvent(node), context);
    }

    @Override
    public void render(@NotNull TreeNode2 node, @NotNull RenderContext context, @NotNull ActionBuilder builder) {
        runForNode(new TableEvent(node), context, builder);
    }
}
