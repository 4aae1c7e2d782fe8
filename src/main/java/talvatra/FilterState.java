/*
 * Extends the find configuration with boolean states stored by key, some of which are marked
 * persistent. putState seeds a value and can mark its key persistent, setState overwrites a value,
 * and getState reads it, treating an absent or null value as false. Writing stores the base
 * configuration, then a sorted list of only the persistent keys under "keys", and then each of
 * their values under "key-" plus the key. Reading restores the base configuration and rebuilds the
 * map from that key list.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Find configuration with per-key filter states
 */
public final class FilterState extends FindConfiguration {
  /**
   * Registers this type under the name "FilterState", with a factory that creates empty instances.
   */
  public static void register2(TypeRegistry r) {
    r.register("FilterState", FilterState.class, new FilterStateFactory());
  }

  private final Map states = new HashMap();

  /**
   * Keys whose states are written out; this class only adds keys here and never removes them.
   */
  private final Set persistentKeys = new HashSet();

  /**
   * Example: putState("a", true, true) followed by putState("a", false, true) leaves "a" true,
   * while a non-persistent put always overwrites the value.
   */
  public void putState(String key, boolean state, boolean persistent) {
    if(states.get(key) == null || !persistent) {
      // Persistent states keep an already present value
      states.put(key, state);
    }

    if (persistent) {
      persistentKeys.add(key);
    }
  }

  public boolean getState(String key) {
    // Comparing against Boolean.TRUE makes a missing key read as false.
    return Boolean.TRUE.equals(this.states.get(key));
  }

  public void setState(String key, boolean state) {
    states.put(key, state);
  }

  @Override
  public void accept(ConfigWriter writer) throws ConfigException {
    if (writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      super.accept(writer);

      // Store only keys of persistent states
      List keysList = new ArrayList(states.keySet());
      // Sorting gives the keys a stable order in the written output.
      Collections.sort(keysList);

      Iterator keysIt = keysList.iterator();
      while(keysIt.hasNext()) {
        String key = (String)keysIt.next();
        if (!persistentKeys.contains(key)) {
          keysIt.remove();
        }
      }

      writer.setCollection("keys", keysList);
      Iterator sortedIterator = keysList.iterator();

      while(sortedIterator.hasNext()) {
        String key = (String)sortedIterator.next();
        writer.setNullableBoolean("key-" + key, (Boolean)states.get(key));
      }

    }
  }

  @Override
  public void accept(ConfigReader reader) throws ConfigException {
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      super.accept(reader);

      // Clearing first drops any states set before reading; persistentKeys is left untouched, so
      // the keys read here are not added to it.
      this.states.clear();
      List keysList = new ArrayList();

      reader.getCollection("keys", keysList);
      Iterator keysIt = keysList.iterator();

      while(keysIt.hasNext()) {
        String key = (String)keysIt.next();
        // A key that is listed but has no stored value reads as false.
        boolean state = reader.getBoolean("key-" + key, false);
        this.states.put(key, state);
      }

    }
  }
}
