package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Stores and retrieves primitive value types.
 */
public final class PrimitiveStore implements BooleanStore {

  /**
   * Booleans, ints and strings are kept in separate maps, so one key name may exist once in each.
   */
  private final Map booleans = new HashMap();
  private final Map ints = new HashMap();
  private final Map strings = new HashMap();

  /**
   * Constructor.
   */
  public PrimitiveStore() {
  }

  /**
   * Get a value that is stored in this object.
   *
   * @param key  key for this value.
   * @param defaultValue  the default value that will be returned if no value is found.
   * @return  the stored value.
   */
  @Override
  public boolean getBoolean(
      @NotNull String key,
      boolean defaultValue
  ) {
    Boolean boolField = (Boolean)booleans.get(key);
    return (boolField != null ? boolField.booleanValue() : defaultValue);
  }

  /**
   * Store a value in this object.
   *
   * @param key  key for this value.
   * @param value  the value to store.
   */
  @Override
  public void putBoolean(
      @NotNull String key,
      boolean value
  ) {
    booleans.put(key, value);
  }

  /**
   * Sorting makes the saved key order deterministic regardless of HashMap iteration order.
   */
  private List sortedKeys(Map map) {
    List list = new ArrayList(map.keySet());
    Collections.sort(list);
    return list;
  }

  /**
   * Save the primitives to a config node.
   *
   * @param node  the save destination.
   * @throws ConfigException  thrown on error.
   */
  public void save(ConfigWriter node) throws ConfigException {
    List keys;

    keys = sortedKeys(booleans);
    // Empty maps write no key collection at all, so load sees whatever getCollection yields for a
    // missing key.
    if (keys.size() > 0) {
      node.setCollection("primitives.booleanKeys", keys);
      Iterator iter = keys.iterator();
      while (iter.hasNext()) {
        String key = (String)iter.next();
        node.storeBoolean("primitives.booleans." + key, (Boolean)booleans.get(key));
      }
    }

    keys = sortedKeys(ints);
    if (keys.size() > 0) {
      node.setCollection("primitives.intKeys", keys);
      Iterator iter = keys.iterator();
      while (iter.hasNext()) {
        String key = (String)iter.next();
        node.storeInteger("primitives.ints." + key, (Integer)ints.get(key));
      }
    }

    keys = sortedKeys(strings);
    if (keys.size() > 0) {
      node.setCollection("primitives.stringKeys", keys);
      Iterator iter = keys.iterator();
      while (iter.hasNext()) {
        String key = (String)iter.next();
        node.setString("primitives.strings." + key, (String)strings.get(key));
      }
    }
  }

  /**
   * Load the primitives from a config node.
   *
   * @param node  the load source.
   * @throws ConfigException  thrown on error.
   */
  public void load(ConfigReader node) throws ConfigException {
    // Load replaces all current values rather than merging.
    booleans.clear();
    ints.clear();
    strings.clear();

    // The same list is reused for all three key collections; whether getCollection clears it first
    // decides whether earlier keys are reread under later prefixes.
    List keys = new ArrayList();

    node.getCollection("primitives.booleanKeys", keys);
    Iterator iter = keys.iterator();
    while (iter.hasNext()) {
      String key = (String)iter.next();
      // Missing booleans load as false and missing ints as 0; strings may load as null.
      boolean value = node.getBoolean("primitives.booleans." + key, false);
      booleans.put(key, value);
    }

    node.getCollection("primitives.intKeys", keys);
    iter = keys.iterator();
    while (iter.hasNext()) {
      String key = (String)iter.next();
      int value = node.getInteger("primitives.ints." + key, 0);
      ints.put(key, value);
    }

    node.getCollection("primitives.stringKeys", keys);
    iter = keys.iterator();
    while (iter.hasNext()) {
      String key = (String)iter.next();
      String value = node.getString("primitives.strings." + key, (String)null);
      strings.put(key, value);
    }
  }
}
