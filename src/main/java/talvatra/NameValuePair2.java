/*
 * Name/value pair that is written to and read from config under the keys name and value; equality
 * and hashing use only the name.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class NameValuePair2 implements Visitable {
  private String name;
  private String value;

  public static NameValuePair2 of(final @NotNull String name, final @NotNull String value) {
    return new NameValuePair2(name, value);
  }

  public static NameValuePair2 empty() {
    return new NameValuePair2();
  }

  private NameValuePair2() {
  }

  private NameValuePair2(final @NotNull String name, final @NotNull String value) {
    this.name = name;
    this.value = value;
  }

  /**
   * Only the name is compared, so two pairs with the same name but different values are equal.
   * hashCode agrees with this, so a hash set keeps only the first such pair.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final NameValuePair2 that = (NameValuePair2) o;

    return name != null ? name.equals(that.name) : that.name == null;
  }

  @Override
  public int hashCode() {
    return name != null ? name.hashCode() : 0;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  @Override
  public void accept(final @NotNull ConfigWriter writer) {
    writer.setString("name", name);
    writer.setString("value", value);
  }

  @Override
  public void accept(final @NotNull ConfigReader reader) {
    // The current fields are passed as fallbacks, so an empty pair reads null for a missing key.
    name = reader.getString("name", name);
    value = reader.getString("value", value);
  }
}
