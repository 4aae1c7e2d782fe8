package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Stores and retrieves primitive value types.
 */
public interface BooleanStore {

  /**
   * Get a value that is stored in this object.
   *
   * @param key  key for this value.
   * @param defaultValue  the default value that will be returned if no value is found.
   * @return  the stored value.
   */
  boolean getBoolean(
      String key,
      boolean defaultValue
  );

  /**
   * Store a value in this object.
   *
   * @param key  key for this value.
   * @param value  the value to store.
   */
  void putBoolean(
      @NotNull String key,
      boolean value
  );
}
