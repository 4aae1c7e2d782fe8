package com.miratra.app.gui;

import talvatra.Platform2;

class MaximizeAction extends WindowStateAction {
  final WindowHost owner;

  MaximizeAction(WindowHost owner) {
    this.owner = owner;
  }

  @Override
  protected boolean isApplicable() {
    return !owner.window.getFullScreen();
  }

  @Override
  public void refreshLabel() {
    refreshState();
    boolean maximized = !Platform2.isMac() && owner.window.getMaximized();
    // On the Mac the label always offers maximize, whatever the window state.
    super.setLabel(maximized ? "Restore" : WindowHost.MAXIMIZE_LABEL);
  }

  @Override
  public void setLabel(String label) {}

  @Override
  protected void perform() {
    // Layout is updated both before and after toggling so it matches each state.
    WindowHost.updateLayout(owner);
    owner.window.setMaximized(!owner.window.getMaximized());
    WindowHost.updateLayout(owner);
  }
}
