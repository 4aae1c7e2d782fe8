/*
 * Single-method hook that receives the tree view and changes it in place.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Adjusts a revision table (for example its expanded groups) after a layout has been applied.
 */
public interface TableCallback {
    void apply(@NotNull TreeViewBase view);
}
