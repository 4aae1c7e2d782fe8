/*
 * Builds ValueSource lookups: one that is always empty and one backed by a snapshot of a map.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Value sources for the config readers and writers.
 */
public final class ValueSources {
  /**
   * Has no values.
   */
  public static final ValueSource DEFAULT = key -> null;

  private ValueSources() {
  }

  /**
   * A source holding a copy of the given map.
   */
  @NotNull
  public static ValueSource fromMap(@NotNull Map values) {
    // A shallow copy taken now, so later changes to the caller's map are not seen by the returned
    // source.
    final Map copy = new HashMap(values);
    return key -> copy.get(key);
  }
}
