/*
 * Pairs a property name with a PropertyValue and exposes either its text or its bytes, depending
 * on which kind the value holds. Once constructed the value is never null, because create returns
 * null instead of building an instance.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A property's name and value; the value is either text or binary.
 */
public final class PropertyChange {
    @NotNull
    private final String name;
    @NotNull
    private final PropertyValue value;

    /**
     * Null for a null value.
     */
    @Nullable
    public static PropertyChange create(@NotNull String name, @Nullable PropertyValue value) {
        return value != null ? new PropertyChange(name, value) : null;
    }

    /**
     * The public constructor takes text only; a binary value can arrive only through create.
     */
    public PropertyChange(@NotNull String name, @NotNull String text) {
        this(name, new PropertyValue(text));
    }

    private PropertyChange(@NotNull String name, @NotNull PropertyValue value) {
        this.name = name;
        this.value = value;
    }

    @NotNull
    public String getName() {
        return name;
    }

    public boolean isBinary() {
        return value.isBinary();
    }

    /**
     * Null for a binary value.
     */
    @Nullable
    public String getText() {
        return value.getString();
    }

    /**
     * Null for a text value.
     */
    @Nullable
    public byte[] getBytes() {
        return value.getBytes();
    }
}
