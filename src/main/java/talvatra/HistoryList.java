package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Recently used texts, the most recent first and each only once, stored as a collection of strings.
 */
public class HistoryList {
  private final List items = new ArrayList();

  /**
   * Moves the text to the front, then drops the oldest entries beyond maxSize.
   */
  public void add(String text, int maxSize) {
    items.remove(text);
    items.add(0, text);
    while (items.size() > maxSize) {
      items.remove(items.size() - 1);
    }
  }

  @NotNull
  public List getItems() {
    return items;
  }

  public void clear() {
    items.clear();
  }

  public void write(String key, @NotNull ConfigWriter writer) throws ConfigException {
    writer.setCollection(key, new ArrayList(items));
  }

  /**
   * A missing key keeps the current entries.
   */
  public void read(String key, @NotNull ConfigReader reader) throws ConfigException {
    reader.getCollection(key, items);
  }
}
