/*
 * Keeps the recently used directories in the inherited history and exposes them as a list; save
 * and load only write or read that history under the given config key.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The directories used last, the most recent first.
 */
public final class PreviousDirectoryList extends HistoryList {
  @NotNull
  public List get() {
    return getItems();
  }

  public void save(String key, @NotNull ConfigWriter writer) throws ConfigException {
    write(key, writer);
  }

  public void load(String key, @NotNull ConfigReader reader) throws ConfigException {
    read(key, reader);
  }
}
