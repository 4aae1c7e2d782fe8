/*
 * Casts a line's stored data object to ConflictNode; data of any other type makes of throw
 * ClassCastException.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the conflict marks of a merge document's lines.
 */
final class ConflictNodes {
    private ConflictNodes() {
    }

    /**
     * The conflict mark a merge pane keeps as the data of a line, with its resolved state.
     */
    @NotNull
    static ConflictNode of(@NotNull Object line) {
        return (ConflictNode) line;
    }
}
