/*
 * Layout node that only forwards its value to Node; NodeData builds on it for revision nodes.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The layout node of an item of the revision graph: the graph layouter places it in a row and a
 * column and connects it with the nodes of the items it is linked with.
 */
public class NodeModel extends Node {
    public NodeModel(@NotNull Object value) {
        super(value);
    }
}
