/*
 * Immutable point of a branch path: its kind, row, column, the side of the row it sits on, and
 * whether it is fixed. Only fixed steps are interpolated by Branch.resolveAfter, and Branch builds
 * only jump steps as non-fixed.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class Step {
  private final StepType type;
  // This is Y coordinate (row) increasing towards bottom.
  private final int pos;
  // This is X coordinate (column).
  private final int value;
  private final Side bias;
  private final boolean fixed;

  public Step(@NotNull StepType type, int pos, int value, @NotNull Side bias, boolean fixed) {
    this.type = type;
    this.pos = pos;
    this.value = value;
    this.bias = bias;
    this.fixed = fixed;
  }

  public String toString() {
    return type + " to (" + pos + "," + value + "," + bias + ")";
  }

  public StepType getType() {
    return type;
  }

  public int getPos() {
    return pos;
  }

  public int getValue() {
    return value;
  }

  public Side getBias() {
    return bias;
  }

  public boolean isFixed() {
    return fixed;
  }
}
