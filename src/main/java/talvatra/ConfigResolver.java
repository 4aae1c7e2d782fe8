/*
 * Looks each name up in the map it was given.
 */
package talvatra;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves the variables of a command from a map of variable names to values; a name the map
 * does not hold resolves to null.
 */
public final class ConfigResolver implements Converter {
    private final Map<?, ?> values;

    ConfigResolver(@NotNull Map<?, ?> values) {
        // The map is kept, not copied, so later changes to it show up in lookups.
        this.values = values;
    }

    @Override
    @Nullable
    public Object convert(Object name) {
        return values.get(name);
    }
}
