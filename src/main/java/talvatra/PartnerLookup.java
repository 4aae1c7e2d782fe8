/*
 * Finds a linked position's partner, as seen from the left side or the right side; either lookup
 * may return null.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the block on the other side that a block of a pane is matched with, as seen from the
 * left or from the right pane; null when it has none.
 */
public interface PartnerLookup {
    @Nullable
    LinkedPosition getLeftMatch(LinkedPosition position);

    @Nullable
    LinkedPosition getRightMatch(LinkedPosition position);
}
