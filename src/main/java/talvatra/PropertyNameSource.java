package talvatra;

import java.util.Set;

/**
 * Gives the names of an item's properties as a raw Set.
 */
public interface PropertyNameSource {
    Set getPropertyNames();
}
