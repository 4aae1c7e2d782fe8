/*
 * Immutable triple of an enabled flag, a name and a value.
 */
package talvatra;

public class NamedValue {
  private final String name;
  private final String value;
  private final boolean enabled;

  public NamedValue(final boolean enabled, final String name, final String value) {
    // Only name is required: null gives an IllegalArgumentException naming argument 1, while value
    // may be null.
    if (name == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    this.name = name;
    this.value = value;
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
