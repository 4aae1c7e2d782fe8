/*
 * A named panel's record in a dock layout: a fixed name, a mutable size, offset and docked flag,
 * and a link back to the tab that holds it. Collapsing and docking are the same flag seen from
 * opposite sides. toString gives the bare name.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * One named panel of a dock layout, held by a tab. An item that is not docked stays in its tab but
 * is not shown. Size and offset are the panel's last width and height, from which the weights of
 * its tab are taken.
 */
public final class LayoutItem {
    @NotNull
    private final String name;
    private int size;
    private int offset;
    private boolean docked;
    /**
     * No method of this class sets this field; it is written from elsewhere in the package.
     */
    LayoutTab tab;

    LayoutItem(@NotNull String name, int size, int offset, boolean docked) {
        this.name = name;
        this.size = size;
        this.offset = offset;
        this.docked = docked;
    }

    @NotNull
    public String getName() {
        return name;
    }

    /**
     * The tab that holds this item, or null while it is in none.
     */
    public LayoutTab getTab() {
        return tab;
    }

    public boolean isDocked() {
        return docked;
    }

    public void setDocked(boolean docked) {
        this.docked = docked;
    }

    /**
     * A collapsed item is one that is not docked.
     */
    public void setCollapsed(boolean collapsed) {
        // setCollapsed(true) is the same as setDocked(false).
        setDocked(!collapsed);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return name;
    }
}
