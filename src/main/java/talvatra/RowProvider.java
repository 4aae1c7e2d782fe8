package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * A table row that carries a change item; the item is null when the row shows none.
 */
public interface RowProvider {
    @Nullable
    ChangeItem getItem();
}
