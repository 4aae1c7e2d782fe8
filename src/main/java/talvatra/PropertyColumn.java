/*
 * A text column titled and keyed by one property name. Each row shows that property's value from
 * the entry's properties as a string, or null when the property is absent.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class PropertyColumn extends AbstractTextColumn {
  private final String propertyName;

  public PropertyColumn(String propertyName) {
    super(propertyName);
    this.propertyName = propertyName;
  }

  public String valueOf(@NotNull LogAnchor item) {
    if (item == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    Object value = item.getProperties().getProperty(propertyName);
    return value != null ? value.toString() : null;
  }

  public String getText(@NotNull Object item) {
    if (item == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    // Non-LogAnchor rows cause a ClassCastException.
    return valueOf((LogAnchor)item);
  }
}
