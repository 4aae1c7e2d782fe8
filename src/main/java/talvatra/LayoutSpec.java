/*
 * Holds the children of one folder in a dock layout tree and keeps each child's parent link in
 * step with this list, using insertNode and attachNode only. The building methods append tabs or
 * folders at the end. refresh tidies the tree after edits, and visit drives the visitor walks that
 * collectItems and validate use. getWeight, copyDocked and format are this folder's part of the
 * recursive operations declared by LayoutIO.LayoutNode.
 */
package talvatra;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A folder of a dock layout: tabs and nested folders placed one after another. The root folder
 * stacks its children from top to bottom, and the orientation alternates with every level, so a
 * folder's orientation follows from its depth alone.
 */
public final class LayoutSpec extends LayoutIO.LayoutNode {
    /**
     * Holds only tabs and folders; refresh, and findItem in LayoutIO, treat any node that is not a
     * tab as a LayoutSpec.
     */
    private final List nodes = new ArrayList(); // <LayoutIO.LayoutNode>

    public LayoutSpec() {
    }

    /**
     * True when the children lie side by side (divided by vertical sashes): the folders at odd
     * depths.
     */
    public boolean isVertical() {
        // Counts ancestors: the root has depth 0 and stacks its children, a folder directly inside
        // it has depth 1 and lies side by side, and the folders below that stack again.
        int depth = 0;
        for (LayoutSpec parent = getParent(); parent != null; parent = parent.getParent()) {
            depth++;
        }
        return depth % 2 == 1;
    }

    /**
     * Adds a new tab holding one item; size and offset are the item's width and height weights.
     */
    public void add(@NotNull String name, int size, int offset, boolean docked) {
        // The name must be valid. Each item gets a tab of its own, so adding two names gives two
        // tabs, not one tab with two items.
        Log2.assertTrue(LayoutIO.isValidName(name));
        final LayoutTab tab = new LayoutTab();
        tab.addItem(new LayoutItem(name, size, offset, docked));
        addNode(tab);
    }

    /**
     * addEntry, addPane and putItem are aliases of add.
     */
    public void addEntry(@NotNull String name, int size, int offset, boolean docked) {
        add(name, size, offset, docked);
    }

    public void addPane(@NotNull String name, int size, int offset, boolean docked) {
        add(name, size, offset, docked);
    }

    public void putItem(@NotNull String name, int size, int offset, boolean docked) {
        add(name, size, offset, docked);
    }

    /**
     * Adds the folder as the last child of this one.
     */
    public void addChild(@NotNull LayoutSpec folder) {
        addNode(folder);
    }

    /**
     * addGroup and merge are aliases of addChild.
     */
    public void addGroup(@NotNull LayoutSpec folder) {
        addNode(folder);
    }

    public void merge(@NotNull LayoutSpec folder) {
        addNode(folder);
    }

    public void addNode(@NotNull LayoutIO.LayoutNode node) {
        insertNode(nodes.size(), node);
    }

    public void insertNode(int index, @NotNull LayoutIO.LayoutNode node) {
        // A node may have only one parent, so a node still held by another folder must first be
        // taken out with attachNode; a folder can never be added to itself.
        Log2.assertTrue(node.parent == null && node != this);
        nodes.add(index, node);
        node.parent = this;
    }

    /**
     * Takes the node out of this folder, so that it can be attached to another one.
     */
    public void attachNode(@NotNull LayoutIO.LayoutNode node) {
        Log2.assertTrue(node.parent == this);
        nodes.remove(node);
        // Clearing the parent is what lets insertNode accept the node again.
        node.parent = null;
    }

    public int indexOf(@NotNull LayoutIO.LayoutNode node) {
        return nodes.indexOf(node);
    }

    List getNodes() {
        return nodes;
    }

    /**
     * Tidies the tree after items were moved: empty tabs and folders are removed, and a folder
     * below the root with a single child is replaced by that tab, or by the children of that
     * folder, which have the same orientation.
     */
    public void refresh() {
        // The loop walks backwards, so removing or inserting at index i never shifts the children
        // still to be visited, which all lie below i.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            final LayoutIO.LayoutNode node = (LayoutIO.LayoutNode) nodes.get(i);
            if (node instanceof LayoutTab) {
                if (((LayoutTab) node).isEmpty()) {
                    attachNode(node);
                }
                continue;
            }
            final LayoutSpec folder = (LayoutSpec) node;
            // The child folder is tidied first, so each folder still inside it now has at least
            // two children.
            folder.refresh();
            if (folder.nodes.isEmpty()) {
                attachNode(folder);
            } else if (folder.nodes.size() == 1) {
                final LayoutIO.LayoutNode child = (LayoutIO.LayoutNode) folder.nodes.get(0);
                attachNode(folder);
                folder.attachNode(child);
                if (child instanceof LayoutTab) {
                    insertNode(i, child);
                } else {
                    // A single nested folder, two levels down, has the same orientation as this
                    // folder, so its children can move up here in order; (A,((B,C))) becomes
                    // (A,B,C).
                    final LayoutSpec inner = (LayoutSpec) child;
                    int index = i;
                    while (!inner.nodes.isEmpty()) {
                        final LayoutIO.LayoutNode grandChild = (LayoutIO.LayoutNode) inner.nodes.get(0);
                        inner.attachNode(grandChild);
                        insertNode(index++, grandChild);
                    }
                }
            }
        }
    }

    /**
     * Visits the nodes below this folder, each folder and tab before its children and each tab's
     * items after the tab; this folder itself is not visited.
     */
    public void visit(@NotNull LayoutVisitor visitor) {
        // The walk iterates over a copy, so a visitor may add or remove children of this folder
        // while it runs.
        for (Iterator it = new ArrayList(nodes).iterator(); it.hasNext(); ) {
            ((LayoutIO.LayoutNode) it.next()).accept(visitor);
        }
    }

    @Override
    void accept(@NotNull LayoutVisitor visitor) {
        visitor.visitFolder(this);
        visit(visitor);
    }

    /**
     * Adds the names of all items, docked or not.
     */
    public void collectItems(@NotNull final Set names) {
        visit(new LayoutVisitor() {
            @Override
            public void visitItem(@NotNull LayoutItem item) {
                names.add(item.getName());
            }

            @Override
            public void visitFolder(@NotNull LayoutSpec folder) {
            }

            @Override
            public void visitTab(@NotNull LayoutTab tab) {
            }
        });
    }

    /**
     * Checks that every item has a valid name used only once and that no tab is empty.
     */
    public void validate() throws IOException {
        // All problems are collected before failing, so one exception lists them all, for example
        // "Invalid layout: [duplicate name 'a', empty tab]". Empty folders are not reported.
        final Set names = new HashSet();
        final List problems = new ArrayList();
        visit(new LayoutVisitor() {
            @Override
            public void visitItem(@NotNull LayoutItem item) {
                if (!LayoutIO.isValidName(item.getName())) {
                    problems.add("invalid name '" + item.getName() + "'");
                }
                if (!names.add(item.getName())) {
                    problems.add("duplicate name '" + item.getName() + "'");
                }
            }

            @Override
            public void visitFolder(@NotNull LayoutSpec folder) {
            }

            @Override
            public void visitTab(@NotNull LayoutTab tab) {
                if (tab.isEmpty()) {
                    problems.add("empty tab");
                }
            }
        });
        if (!problems.isEmpty()) {
            throw new IOException("Invalid layout: " + problems);
        }
    }

    public void check() throws IOException {
        validate();
    }

    /**
     * The largest weight of the children across this folder's direction.
     */
    @Override
    public int getWeight(boolean parentVertical) {
        // Example: children of weight 3 and 7 give 7, and an empty folder gives 0. The flag is
        // passed to the children as received.
        int weight = 0;
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            weight = Math.max(weight, ((LayoutIO.LayoutNode) it.next()).getWeight(parentVertical));
        }
        return weight;
    }

    /**
     * Tabs without docked items, and folders left empty, are left out.
     */
    @Override
    LayoutIO.LayoutNode copyDocked() {
        final LayoutSpec copy = new LayoutSpec();
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            final LayoutIO.LayoutNode child = ((LayoutIO.LayoutNode) it.next()).copyDocked();
            if (child != null) {
                copy.addNode(child);
            }
        }
        // Returns null for a folder with nothing shown, so its parent drops it in turn; a single
        // hidden item deep in the tree removes every folder that held only that item.
        return copy.nodes.isEmpty() ? null : copy;
    }

    @Override
    void format(@NotNull StringBuilder out) {
        // Children are joined by commas with no spaces, the form Parser reads; an empty folder
        // writes "()".
        out.append('(');
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            ((LayoutIO.LayoutNode) it.next()).format(out);
            if (it.hasNext()) {
                out.append(',');
            }
        }
        out.append(')');
    }

    @Override
    public String toString() {
        // Prints the text form, so a layout in a log reads like the strings that parse takes.
        return LayoutIO.format(this);
    }
}
