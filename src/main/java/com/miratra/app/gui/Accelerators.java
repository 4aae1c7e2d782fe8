/*
 * Holds the modifier-key choices used for shortcuts. They are fixed per platform when the class
 * loads and shared by the whole process.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;

import talvatra.SystemInfo;
import talvatra.Settings;

public class Accelerators {
  public static final int modifierMask = SWT.MODIFIER_MASK;
  /**
   * Set once in the static block and never changed after that.
   */
  public static int primaryModifier;
  public static final int platformKeyMask = SystemInfo.isMac() ? 8 : 127;

  static {
    // Command on Mac unless the setting accelerators.enforceCtrl is true; Control on every other
    // platform or when that setting is on.
    if (SystemInfo.isMac() && !Settings.getBoolean("accelerators.enforceCtrl", false))
      primaryModifier = SWT.COMMAND;
    else
      primaryModifier = SWT.CTRL;
  }

  /**
   * Unlike primaryModifier, this ignores the setting: Command on Mac, Alt everywhere else.
   */
  public static int getDefaultModifier() {
    return SystemInfo.isMac() ? SWT.COMMAND : SWT.ALT;
  }
}
