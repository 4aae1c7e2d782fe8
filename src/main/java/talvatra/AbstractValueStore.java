/*
 * Keeps every written config value in one in-memory map keyed by string: each typed set method
 * stores through setValue, and each typed read method fetches through getValue with a class check.
 * Subclasses reach the stored values through values() and the same two helpers. Missing-value
 * errors passed to logError are dropped.
 */
package talvatra;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Implements a config reader and writer that serializes all values to a <code>Map</code>.
 */
public abstract class AbstractValueStore extends AbstractWritableConfig {

  /**
   * Null values are allowed here, and getValue tells a key stored with null apart from an absent
   * key by using containsKey.
   */
  private final Map entries = new HashMap();

  /**
   * Creates a new config reader or writer.
   *
   * @param context  provides the execution context.
   */
  protected AbstractValueStore(
      @NotNull ValueSource context
  ) {
    super(context);
  }

  @Override
  protected final Boolean readBoolean(String key) throws MissingValueException {
    return (Boolean)getValue(key, Boolean.class);
  }

  @Override
  protected final Integer readInteger(String key) throws MissingValueException {
    return (Integer)getValue(key, Integer.class);
  }

  @Override
  protected final Long readLong(String key) throws MissingValueException {
    return (Long)getValue(key, Long.class);
  }

  @Override
  protected final String readString(String key) throws MissingValueException {
    return (String)getValue(key, String.class);
  }

  @Override
  protected void logError(MissingValueException e) {}

  @Override
  public final void setBoolean(String key, Boolean value) {
    setValue(key, value);
  }

  @Override
  public final void setInteger(String key, Integer value) {
    setValue(key, value);
  }

  @Override
  public final void setLong(String key, Long value) {
    setValue(key, value);
  }

  @Override
  public final void setString(String key, String value) {
    setValue(key, value);
  }

  protected final Collection values() {
    return entries.values();
  }

  protected final Object getValue(String key, Class type) throws MissingValueException {
    // An absent key throws, while a key stored with null returns null, so after setString("a",
    // null) a read of "a" yields null instead of failing.
    if (!entries.containsKey(key)) {
      throw new MissingValueException("No element found for key '" + key + "'.");
    }
    Object value = entries.get(key);
    if (value == null) {
      return null;
    } else if (!type.isInstance(value)) {
      // A stored Integer read through readString lands here. sneakyThrow always throws before it
      // returns, so the outer throw only satisfies the compiler.
      throw sneakyThrow(new ConfigException("Object for key '" + key + "' of class '" + type.getName()
          + "' expected, but class '" + value.getClass() + "' found."));
    }
    return value;
  }

  protected final void setValue(String key, Object value) {
    entries.put(key, value);
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so no ClassCastException occurs and the original
    // throwable propagates unchanged.
    throw (T)thrown;
  }
}
