/*
 * A two-option ChoiceGroup whose options carry Boolean values, so its selection reads and writes
 * as a boolean.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BooleanInput extends ChoiceGroup {
  /**
   * Ungrouped variant: passes grouped false and no ControlGroupList.
   */
  public static BooleanInput create(String label, String trueText, String falseText, boolean value, @NotNull Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    return new BooleanInput(label, trueText, falseText, false, null, value, parent);
  }

  /**
   * Grouped variant, joined to the given ControlGroupList.
   */
  public static BooleanInput create(String label, String trueText, String falseText, ControlGroupList groupList, boolean value, @NotNull Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    return new BooleanInput(label, trueText, falseText, true, groupList, value, parent);
  }

  private BooleanInput(String label, String trueText, String falseText, boolean grouped, @Nullable ControlGroupList groupList, boolean isDefaultFlag, @NotNull Composite parent) {
    super(label, grouped, HashingEquivalence.EQUALITY, groupList, parent);
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
    }
    // The first option carries isDefaultFlag and the second its negation; with isDefaultFlag
    // false, trueText maps to FALSE and falseText to TRUE.
    addOption(trueText, Boolean.valueOf(isDefaultFlag));
    addOption(falseText, Boolean.valueOf(!isDefaultFlag));
  }

  /**
   * Enables or disables whichever option carries Boolean.TRUE.
   */
  public void setChecked(boolean checked) {
    setOptionEnabled(Boolean.TRUE, checked);
  }

  public void setBoolean(boolean value) {
    setValue(Boolean.valueOf(value));
  }

  /**
   * Unboxes the group's value, so a value must be selected; a null value throws
   * NullPointerException.
   */
  public boolean findSelectedButton() {
    return (Boolean) getValue();
  }
}
