/*
 * Describes a color in one of several forms and turns it into an SWT Color for a control. The
 * constructors accept an RGB value, a theme key or an integer system-color constant, and equality
 * follows the stored value.
 */
package com.miratra.app.gui;

import java.util.Objects;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import talvatra.BugException;
import talvatra.ControlTheme;

public final class ColorSpec {

  /**
   * Picks the lookup by the runtime type of the stored value. A null spec yields null rather than
   * an exception.
   */
  public static Color resolve(ColorSpec spec, @NotNull Control control) {
    if (spec == null) {
      return null;
    }
    if (spec.value instanceof ColorValue) {
      return SwtThreads.getHandler().toColor((ColorValue) spec.value);
    } else if (spec.value instanceof Integer) {
      return control.getDisplay().getSystemColor((Integer) spec.value);
    } else if (spec.value instanceof ColorResolver) {
      return ((ColorResolver) spec.value).resolve(control);
    } else if (spec.value instanceof String) {
      return ControlTheme.getThemeColor((String) spec.value, control);
    }
    // Reached only when the stored value is none of the four handled types.
    throw new BugException();
  }

  private final Object value;

  public ColorSpec(@NotNull ColorValue colorValue) {
    this.value = colorValue;
  }

  public ColorSpec(@NotNull String colorKey) {
    this.value = colorKey;
  }

  public ColorSpec(int constantId) {
    this.value = constantId;
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    final ColorSpec that = (ColorSpec) obj;
    // Two specs built from the same int are equal, because their boxed Integers compare equal.
    return Objects.equals(this.value, that.value);
  }
}
