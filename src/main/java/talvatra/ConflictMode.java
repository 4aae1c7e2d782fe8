/*
 * Pairs each depth with the lowercase word getName returns, so callers pass the Subversion
 * spelling rather than the Java constant name.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * How deep an operation reaches below its target, by the Subversion depth names.
 */
public enum ConflictMode {
    EMPTY("empty"),
    FILES("files"),
    IMMEDIATES("immediates"),
    INFINITY("infinity");

    @NotNull
    private final String name;

    ConflictMode(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }
}
