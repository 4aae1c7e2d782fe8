/*
 * Static helpers that find a node in a tree and then select it, expanding its ancestors.
 * findObjectNode scans the descendants of a root for an ObjectNode2 whose value equals the wanted
 * one. findNode on FileTreeNodes descends toward the deepest node whose set covers all the given
 * items. selectContaining chains the two: it finds the file node, maps it to the displayed node by
 * value, then expands and selects it the same way expandTo does.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lookups in the selection trees: the tree node that holds a value, and the node of a working-copy
 * tree whose items contain a set of entries.
 */
public final class Utils {
    private Utils() {
    }

    /**
     * The node of the tree view that holds the value, or null when the tree has no root or no node
     * holds it.
     */
    @Nullable
    public static ObjectNode2 findNode(@NotNull TreeViewBase tree, @Nullable Object value) {
        return findObjectNode(tree.getRoot(), value);
    }

    /**
     * The node below (or at) the root that holds the value, searched depth first; null when there
     * is none.
     */
    @Nullable
    public static ObjectNode2 findObjectNode(@Nullable TreeNode2 root, @Nullable Object value) {
        if (root == null) {
            return null;
        }
        // The first match in DescendantIterator order wins, so when several nodes hold equal
        // values the earliest one is returned.
        Iterator iterator = new DescendantIterator(root);
        while (iterator.hasNext()) {
            Object node = iterator.next();
            // Nodes that are not ObjectNode2 are skipped; Objects.equals lets a null value match a
            // node whose value is null.
            if (node instanceof ObjectNode2 && Objects.equals(((ObjectNode2) node).getValue(), value)) {
                return (ObjectNode2) node;
            }
        }
        return null;
    }

    /**
     * The deepest node at or below the given one whose set holds all the items: the node itself is
     * judged by nodeSets, its children by childSets. Null when not even the given node holds them.
     */
    @Nullable
    public static Object findNode(@NotNull FileTreeNode node, @NotNull Set items, @NotNull SetProvider nodeSets, @NotNull SetProvider childSets) {
        // Children are tried in order, and the first one that covers the items is descended into.
        // Its recursive call judges it again with the same childSets, so that call returns at
        // least the child, and later siblings are never tried.
        for (FileTreeNode child : node.getChildNodes()) {
            if (!childSets.lookup(child).containsAll(items)) {
                continue;
            }
            // childSets fills both roles here, so nodeSets only ever judges the top node of the
            // first call.
            Object found = findNode(child, items, childSets, childSets);
            if (found != null) {
                return found;
            }
        }
        // Reached when no child covers the items. For example, a node covering {a,b} whose
        // children cover only {a} returns itself for the items {a,b}.
        return nodeSets.lookup(node).containsAll(items) ? node : null;
    }

    /**
     * Selects in the tree the deepest node below one of the roots whose set holds all the items
     * (see findNode: a root is judged by nodeSets, the nodes below it by childSets); with expand,
     * every ancestor of that node is expanded first. Does nothing when no root holds them all or
     * the tree shows no such node.
     */
    public static void selectContaining(@NotNull Collection roots, @NotNull Set items, @NotNull RepositoryModel model,
                                        @NotNull SetProvider nodeSets, @NotNull SetProvider childSets, boolean expand) {
        for (Object root : roots) {
            // Each root is cast to FileTreeNode; an element of any other type throws
            // ClassCastException.
            Object found = findNode((FileTreeNode) root, items, nodeSets, childSets);
            if (found == null) {
                continue;
            }
            ObjectNode2 node = findObjectNode(model.getRootNode(), found);
            if (node == null) {
                // Returns instead of trying the next root, so the first root with a match decides,
                // even when the model shows no node for it.
                return;
            }
            if (expand) {
                // Expands from the node's parent upward and stops at the first parent that is null
                // or not an ObjectNode2.
                for (TreeNode2 parent = node.getParent(); parent instanceof ObjectNode2; parent = parent.getParent()) {
                    model.expand((ObjectNode2) parent);
                }
            }
            model.setSelectedNode(node);
            return;
        }
    }

    /**
     * Expands every ancestor of the node that shows the value and selects it; does nothing when the
     * model shows no such node.
     */
    public static void expandTo(@NotNull Object value, @NotNull RepositoryModel model) {
        ObjectNode2 node = model.getTreeNode(value);
        if (node == null) {
            return;
        }
        for (TreeNode2 parent = node.getParent(); parent instanceof ObjectNode2; parent = parent.getParent()) {
            model.expand((ObjectNode2) parent);
        }
        model.setSelectedNode(node);
    }
}
