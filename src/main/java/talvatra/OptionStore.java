/*
 * Keeps two pieces of state under separate locks. The option-to-handler map is guarded by the
 * OptionStore monitor, and the current value by the monitor of the nested Value, so reading the
 * value never waits on the map.
 */
package talvatra;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the chosen option: its normalised name as the current value, and each chosen option name
 * with the name of the handler it was chosen through.
 */
public class OptionStore {
    /**
     * The store is package-private. This class only reads it, and other code in the package sets
     * it through store.setValue.
     */
    final Value store = new Value();
    private final Map options = new LinkedHashMap();

    public synchronized void storeOption(@NotNull String option, @NotNull String handlerName) {
        // Storing an option again replaces its handler name but keeps the option's first position
        // in the LinkedHashMap.
        this.options.put(option, handlerName);
    }

    @Nullable
    public synchronized String getHandlerName(@NotNull String option) {
        // This gives null for an option that was never stored.
        return (String) this.options.get(option);
    }

    @Nullable
    public String getValue() {
        return this.store.getValue();
    }

    /**
     * The current value.
     */
    static final class Value {
        private String value;

        synchronized void setValue(@Nullable String value) {
            this.value = value;
        }

        @Nullable
        synchronized String getValue() {
            return this.value;
        }
    }
}
