/*
 * Wraps a RevisionGraphNode as a layout node and appends graph items to a private list in the
 * order they arrive; duplicates are kept.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The layout node of one revision of the revision graph; its value is the revision's node, and it
 * keeps the graph items drawn at its place.
 */
public class NodeData extends NodeModel {
    private final List items = new ArrayList();

    public NodeData(@NotNull RevisionGraphNode node) {
        super(node);
    }

    public void addItem(@NotNull Object item) {
        items.add(item);
    }
}
