package com.miratra.app.gui;

import talvatra.Action2;

/**
 * A window action that must be able to refresh its own label.
 */
abstract class WindowStateAction extends Action2 {
  public abstract void refreshLabel();
}
