/*
 * An immutable pair of a name and an optional value, compared by both fields.
 */
package talvatra;

import java.util.Objects;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class NamePair {

    private final String name;
    private final String value;

    public NamePair(@NotNull String name, @Nullable String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check also rejects null.
        if (!(obj instanceof NamePair))
            return false;

        NamePair other = (NamePair) obj;
        return Objects.equals(name, other.name) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        // The hash uses only the name, so pairs with the same name and different values share a
        // hash, while equality still checks both fields.
        return name.hashCode();
    }

    @Nullable
    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
