/*
 * Immutable pair of the server's transition id and its display name. toString shows both, for
 * example "Resolve Issue (5)". No equals method is defined, so two instances are equal only when
 * they are the same object.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A workflow transition of an issue (e.g. "Resolve Issue"), identified by the server's id.
 */
public final class Transition {
    private final String id;
    private final String name;

    public Transition(@NotNull String id, @NotNull String name) {
        this.id = id;
        this.name = name;
    }

    @NotNull
    public String getId() {
        return this.id;
    }

    @NotNull
    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name + " (" + this.id + ")";
    }
}
