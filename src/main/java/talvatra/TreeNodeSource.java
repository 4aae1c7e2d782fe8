/*
 * Provides and updates the display data for tree node objects; TableView wraps it in a
 * NodeActionHandler to render its tree.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;

public abstract interface TreeNodeSource
{
    public abstract Sprite getNodeData(Object a_node, RenderContext a_nodeRenderer);

    public abstract void setNodeData(Object a_node, RenderContext a_nodeRenderer, ActionBuilder a_statusOverlay);

    public abstract void updateNode(Object a_node, ActionBuilder a_statusOverlay);
}
