package com.miratra.app.gui;

import org.eclipse.swt.SWT;

import talvatra.Platform2;
import talvatra.Settings;

public class Accelerators {
  public static final int modifierMask = SWT.MODIFIER_MASK;
  /**
   * Set once at class load; changing the setting needs a restart to apply.
   */
  public static int primaryModifier;
  public static final int platformKeyMask = Platform2.isMac() ? 8 : 127;

  static {
    // The setting lets Mac users keep Ctrl instead of Command.
    if (Platform2.isMac() && !Settings.getBoolean("accelerators.enforceCtrl", false))
      primaryModifier = SWT.COMMAND;
    else
      primaryModifier = SWT.CTRL;
  }

  public static int getDefaultModifier() {
    return Platform2.isMac() ? SWT.COMMAND : SWT.ALT;
  }
}
