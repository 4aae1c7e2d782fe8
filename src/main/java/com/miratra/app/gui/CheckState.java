/*
 * Represents a checkbox state as one of four shared instances. The private constructor keeps these
 * the only instances, so the is-methods can compare with ==.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>The possible states of a checkbox.</p>
 */
public final class CheckState {

  public static final CheckState UNKNOWN = new CheckState();

  public static final CheckState MIXED = new CheckState();

  public static final CheckState UNCHECKED = new CheckState();

  public static final CheckState CHECKED = new CheckState();

  @NotNull
  public static CheckState fromBoolean(@Nullable Boolean b) {
    // A null Boolean maps to UNKNOWN, true to CHECKED and false to UNCHECKED; for example,
    // fromBoolean(Boolean.FALSE) yields UNCHECKED.
    if (b == null) {
      return UNKNOWN;
    }

    return b ? CHECKED : UNCHECKED;
  }

  private CheckState() {
  }

  public boolean isUnknown() {
    return this == UNKNOWN;
  }

  public boolean isMixed() {
    return this == MIXED;
  }

  public boolean isChecked() {
    return this == CHECKED;
  }
}
