/*
 * Every call returns a new, empty, raw LinkedHashMap, which callers assign to the typed map they
 * need.
 */
package talvatra;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the maps of the static registries. The maps keep their insertion order, so iterating a
 * registry visits its entries in the order they were registered.
 */
public final class MapFactory {

  private MapFactory() {
  }

  @NotNull
  public static Map create() {
    // Raw type, so the compiler checks no key or value types for callers.
    return new LinkedHashMap();
  }
}
