/*
 * Stores one name/value pair that is written to and read back from configuration through the two
 * accept overloads, under the keys "name" and "value". An item is either created filled through
 * of, or created empty through create and then loaded by the reader.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * One remembered property name/value pair of the {@link PropertyHistory}; two items are equal when
 * name and value are.
 */
public final class PropertyHistoryItem implements Visitable {
    private String name;
    private String value;

    /**
     * An empty item for the config reader to fill.
     */
    @NotNull
    public static PropertyHistoryItem create() {
        // Both fields start null, so if the reader finds no stored keys they remain null.
        return new PropertyHistoryItem(null, null);
    }

    @NotNull
    public static PropertyHistoryItem of(@NotNull String name, @NotNull String value) {
        return new PropertyHistoryItem(name, value);
    }

    private PropertyHistoryItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void accept(@NotNull ConfigWriter writer) {
        writer.setString("name", name);
        writer.setString("value", value);
    }

    @Override
    public void accept(@NotNull ConfigReader reader) {
        // The current field is passed as the fallback, so a missing key keeps the existing value.
        name = reader.getString("name", name);
        value = reader.getString("value", value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PropertyHistoryItem)) {
            return false;
        }
        final PropertyHistoryItem other = (PropertyHistoryItem) obj;
        // Objects.equals copes with the null fields of an unfilled item, and hashCode uses the
        // same two fields so that equal items hash alike.
        return Objects.equals(name, other.name) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
