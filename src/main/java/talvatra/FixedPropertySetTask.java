/*
 * Property task that ignores the current value and always returns the given string's bytes, so
 * PropertySetTask skips items that already hold exactly those bytes.
 */
package talvatra;

import java.util.Collection;

public final class FixedPropertySetTask extends PropertySetTask {
  private final String value;

  public FixedPropertySetTask(final Collection targets, final String propertyName, final String value, final boolean force) {
    super(targets, propertyName, force);
    this.value = value;
  }

  @Override
  protected byte[] transform(final byte[] content) {
    return PropertyEntry2.toBytes(value);
  }
}
