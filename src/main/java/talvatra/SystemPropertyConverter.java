/*
 * Turns a placeholder name into the value of the system property with that name, or null when that
 * property is unset.
 */
package talvatra;

final class SystemPropertyConverter
implements Converter {

  public String getSystemProperty(String name) {
    if (name == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return System.getProperties().getProperty(name);
  }

  @Override
  public Object convert(Object name) {
    if (name == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // A non-String argument fails here with a ClassCastException.
    return getSystemProperty((String)name);
  }
}
