/*
 * Read and write pair for boolean values addressed by a string key, with a default supplied by the
 * caller on each read.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Boolean settings stored by key.
 */
public interface BooleanPreferences {
  boolean getBoolean(@NotNull String key, boolean defaultValue);

  void setBoolean(@NotNull String key, boolean value);
}
