package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the conflict marks of a document's lines.
 */
final class ConflictNodes {
    private ConflictNodes() {
    }

    /**
     * A new, unresolved conflict mark for the line object of a document (a LineNode).
     */
    @NotNull
    static ConflictNode of(@NotNull Object line) {
        return new ConflictNode((LineNode) line);
    }
}
