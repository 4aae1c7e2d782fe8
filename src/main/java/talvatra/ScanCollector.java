/*
 * Collects locations in first-recorded order, dropping duplicates as LocalRoot equality defines
 * them. record is synchronized, so scanners on several threads may call it concurrently.
 */
package talvatra;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Records the locations whose scan changed the model, shared by all scanners of a factory.
 */
public final class ScanCollector {
    private final Set recorded = new LinkedHashSet();

    public synchronized void record(@NotNull LocalRoot location) {
        recorded.add(location);
    }
}
