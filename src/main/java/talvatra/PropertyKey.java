/*
 * An immutable pair of a property name and one text value that can key hash maps. PropertyRestorer
 * uses it to group files by the svn:needs-lock value they receive.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A property name together with one text value; equal when both are equal.
 */
final class PropertyKey {
    @NotNull
    private final String name;
    @NotNull
    private final String value;

    PropertyKey(@NotNull String name, @NotNull String value) {
        this.name = name;
        this.value = value;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PropertyKey)) {
            return false;
        }
        PropertyKey other = (PropertyKey) o;
        return name.equals(other.name) && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        // Hashes both fields that equals compares, so equal keys always get equal hash codes; the
        // int arithmetic may wrap, which only affects spreading.
        return 31 * name.hashCode() + value.hashCode();
    }
}
