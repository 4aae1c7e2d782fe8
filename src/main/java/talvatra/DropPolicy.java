/*
 * Works in two steps: canDrop is asked during the drag, and drop then receives only the items it
 * accepted.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Decides whether dragged items may be dropped onto a view, and takes them when they are dropped.
 */
public interface DropPolicy {
    boolean canDrop(@NotNull List items);

    /**
     * Called only for items that canDrop accepted.
     */
    void drop(@NotNull List items);
}
