package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Determines the common EolStyle from a set of revision properties.
 */
final class EolStyleCollector {

  /**
   * Null until the first step. It is reset to null once two styles differ.
   */
  private EolStyle commonStyle;
  private EolStyle currentStyle;

  /**
   * A null property clears the style, so the item counts as AS_IS in the next step.
   */
  public void add(@Nullable PropertyEntry2 property) {
    currentStyle = property == null ? null : EolStyle.fromValue(property.getText());
  }

  @Nullable
  public EolStyle getStyle() {
    return commonStyle;
  }

  public boolean step() {
    // An item without the property counts as AS_IS. Example: one NATIVE item and one unset item
    // give no common style.
    if (currentStyle == null) {
      currentStyle = EolStyle.AS_IS;
    }

    if (Objects.equals(commonStyle, currentStyle)) {
      // It's ok so far.
      return true;
    } else if (commonStyle != null) {
      // It's not ok: There are at least two different styles.
      commonStyle = null;
      return false;
    } else {
      // Special case: first iteration step.
      commonStyle = currentStyle;
      return true;
    }
  }
}
