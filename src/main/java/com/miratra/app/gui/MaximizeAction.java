/*
 * A window action that toggles the owner's shell between maximized and not, saving the owner's
 * bounds before and after. It applies only outside full screen and names itself after the current
 * state.
 */
package com.miratra.app.gui;

import talvatra.SystemInfo;

class MaximizeAction extends WindowStateAction {
  final WindowHost owner;

  MaximizeAction(WindowHost owner) {
    this.owner = owner;
  }

  @Override
  protected boolean isApplicable() {
    return !owner.shell.getFullScreen();
  }

  @Override
  public void refreshLabel() {
    refreshState();
    // On Mac the label never becomes "Restore", even when the shell is maximized.
    boolean maximized = !SystemInfo.isMac() && owner.shell.getMaximized();
    // Goes through super because this class's own setLabel ignores every call, so outside code
    // cannot change the label.
    super.setLabel(maximized ? "Restore" : WindowHost.maximizeLabel);
  }

  @Override
  public void setLabel(String label) {}

  @Override
  protected void perform() {
    owner.saveBounds();
    owner.shell.setMaximized(!owner.shell.getMaximized());
    owner.saveBounds();
  }
}
