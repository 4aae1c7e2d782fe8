/*
 * Lets callers get the entry behind a row without knowing the row's type. Callers must handle a
 * null result.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * A table row that carries a directory entry; the entry is null when the row shows none.
 */
public interface RowProvider {
    @Nullable
    FileNode2 getItem();
}
