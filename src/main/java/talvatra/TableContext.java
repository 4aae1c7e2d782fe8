/*
 * Typed adapter over TreeNodeSource: its three untyped callbacks cast the node to T and forward to
 * getIcon, fillLabel and fillDetails. An implementation therefore deals only with its own node
 * type. The casts are unchecked and erased, so these defaults do not reject a node of another
 * type. Any mismatch surfaces only where the implementation uses the node as T.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Icon, label and details of the rows of one node type, as a TreeNodeSource for the table views.
 */
public interface TableContext<T> extends TreeNodeSource {
    @Nullable
    Sprite getIcon(@NotNull T node, @NotNull RenderContext context);

    void fillLabel(@NotNull T node, @NotNull RenderContext context, @NotNull ActionBuilder builder);

    /**
     * Appends the details (tooltip) text of the node.
     */
    void fillDetails(@NotNull T node, @NotNull ActionBuilder builder);

    @Override
    @SuppressWarnings("unchecked")
    default Sprite getNodeData(Object node, RenderContext context) {
        return getIcon((T) node, context);
    }

    /**
     * The label callback passes the render context through; the details callback below has none to
     * pass.
     */
    @Override
    @SuppressWarnings("unchecked")
    default void setNodeData(Object node, RenderContext context, ActionBuilder builder) {
        fillLabel((T) node, context, builder);
    }

    @Override
    @SuppressWarnings("unchecked")
    default void updateNode(Object node, ActionBuilder builder) {
        fillDetails((T) node, builder);
    }
}
