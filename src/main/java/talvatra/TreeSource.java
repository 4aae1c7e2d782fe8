/*
 * Content contract that TreeSyncer reads level by level. getChildren lists the wanted values,
 * matches reuses an existing node for a value, createNode makes a node where none can be reused,
 * and compare orders a node against a sibling value.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the content of a node tree for TreeSyncer: the child values of a node, a new node for a
 * value, the update of a reused node and the order of a node relative to a value.
 */
public interface TreeSource {
    /**
     * The values the node's children should hold, in display order.
     */
    @NotNull
    List getChildren(@NotNull TreeNode2 node);

    /**
     * Called for values that no existing child can take; TreeSyncer with a key provider also calls
     * it for every value, only to read the value's key.
     */
    @NotNull
    TreeNode2 createNode(@NotNull Object value);

    /**
     * Lets an existing node stand for the value; returns true when the node had to be changed.
     */
    boolean matches(@NotNull TreeNode2 node, @NotNull Object value);

    /**
     * Orders a node relative to a sibling value (negative: the node comes first).
     */
    int compare(@NotNull TreeNode2 node, @NotNull Object value);
}
