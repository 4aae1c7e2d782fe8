/*
 * A window action that applies only while the owner's shell is not full screen, and that flips the
 * owner's minimized state when performed.
 */
package com.miratra.app.gui;

class FullScreenAction extends WindowStateAction {
  final WindowHost owner;

  FullScreenAction(WindowHost owner) {
    this.owner = owner;
  }

  @Override
  protected boolean isApplicable() {
    return !owner.shell.getFullScreen();
  }

  @Override
  public void refreshLabel() {
    refreshState();
  }

  @Override
  protected void perform() {
    owner.setMinimized(!owner.isMinimized());
  }
}
