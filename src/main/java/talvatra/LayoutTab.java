/*
 * Keeps the items of one tab folder in the order they were added, along with the name of the
 * selected item. addItem, removeItem and copyDocked all keep that selection pointing at an item by
 * name. The folder reads getWeight, accept walks the node for a LayoutVisitor, and format writes
 * the node as text. Each item's tab field points back at the tab that holds it, so an item belongs
 * to at most one tab at a time.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tab folder of a dock layout: the items shown as tabs of one folder, one of them selected.
 */
public final class LayoutTab extends LayoutIO.LayoutNode {
    /**
     * Holds LayoutItems in insertion order; getItems hands out a read-only view of this list
     * rather than a copy.
     */
    private final List items = new ArrayList(); // <LayoutItem>
    @Nullable
    private String selectedName;

    public LayoutTab() {
    }

    /**
     * The folder that holds this tab.
     */
    public LayoutSpec getFolder() {
        return getParent();
    }

    @NotNull
    List getItems() {
        return Collections.unmodifiableList(items);
    }

    /**
     * The first item added to a tab without a selection becomes the selected one.
     */
    public void addItem(@NotNull LayoutItem item) {
        // An item must be detached before it is added, so the back link at the next steps never
        // has to overwrite another tab's link.
        Log2.assertTrue(item.tab == null);
        items.add(item);
        item.tab = this;
        // The first item added becomes selected whether or not it is docked.
        if (selectedName == null) {
            selectedName = item.getName();
        }
    }

    /**
     * Removing the selected item selects the first docked item left, if any.
     */
    public void removeItem(@NotNull LayoutItem item) {
        Log2.assertTrue(item.tab == this);
        items.remove(item);
        item.tab = null;
        // The selection is matched by name, so removing any item that shares the selected name
        // reselects. When no docked item is left, the selection becomes null even if undocked
        // items remain.
        if (Objects.equals(selectedName, item.getName())) {
            final LayoutItem next = findFirstDocked();
            selectedName = next != null ? next.getName() : null;
        }
    }

    @Nullable
    public String getSelectedName() {
        return selectedName;
    }

    public void setSelectedName(@Nullable String selectedName) {
        this.selectedName = selectedName;
    }

    /**
     * The largest width (in a folder of panels side by side) or height of the items.
     */
    @Override
    public int getWeight(boolean parentVertical) {
        int weight = 0;
        // Takes the maximum and does not sum: with sizes 3 and 5 under a vertical parent the
        // weight is 5. An empty tab weighs 0.
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            final LayoutItem item = (LayoutItem) it.next();
            weight = Math.max(weight, parentVertical ? item.getSize() : item.getOffset());
        }
        return weight;
    }

    boolean isEmpty() {
        return items.isEmpty();
    }

    @Nullable
    LayoutItem findItem(@NotNull String name) {
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            final LayoutItem item = (LayoutItem) it.next();
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    @Nullable
    private LayoutItem findFirstDocked() {
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            final LayoutItem item = (LayoutItem) it.next();
            if (item.isDocked()) {
                return item;
            }
        }
        return null;
    }

    @Override
    void accept(@NotNull LayoutVisitor visitor) {
        visitor.visitTab(this);
        // Walks a snapshot of the list, so a visitor that adds or removes items on this tab does
        // not break the iteration.
        for (Iterator it = new ArrayList(items).iterator(); it.hasNext(); ) {
            visitor.visitItem((LayoutItem) it.next());
        }
    }

    /**
     * Only the docked items are copied; a selection that is not among them moves to the first one.
     */
    @Override
    @Nullable
    LayoutIO.LayoutNode copyDocked() {
        final LayoutTab copy = new LayoutTab();
        // Each docked item is rebuilt as a new docked LayoutItem, so the copy shares no item
        // objects with this tab.
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            final LayoutItem item = (LayoutItem) it.next();
            if (item.isDocked()) {
                copy.addItem(new LayoutItem(item.getName(), item.getSize(), item.getOffset(), true));
            }
        }
        if (copy.isEmpty()) {
            return null;
        }
        // Calling get(0) cannot fail because the empty case already returned. The check overrides
        // the selection that addItem gave the copy, keeping the old selection when it survived the
        // copy.
        copy.selectedName = selectedName != null && copy.findItem(selectedName) != null ? selectedName : ((LayoutItem) copy.items.get(0)).getName();
        return copy;
    }

    @Override
    void format(@NotNull StringBuilder out) {
        out.append('[');
        if (selectedName != null) {
            out.append(selectedName);
        }
        out.append('|');
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            final LayoutItem item = (LayoutItem) it.next();
            // Writes name:size:offset:docked, with docked as + or -. For example, selected a with
            // items a (3, 0, docked) and b (2, 1, undocked) gives "[a|a:3:0:+,b:2:1:-]". With no
            // selection the text starts with "[|".
            out.append(item.getName()).append(':').append(item.getSize()).append(':').append(item.getOffset()).append(':').append(item.isDocked() ? '+' : '-');
            if (it.hasNext()) {
                out.append(',');
            }
        }
        out.append(']');
    }
}
