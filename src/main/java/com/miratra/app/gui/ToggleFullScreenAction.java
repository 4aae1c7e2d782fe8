/*
 * Checkable action that flips the frame's shell full-screen state. It saves bounds before the
 * flip, while the old state still applies, and again after it, then syncs its check mark with the
 * shell.
 */
package com.miratra.app.gui;

class ToggleFullScreenAction extends WindowStateAction {
    final WindowHost frame;

    ToggleFullScreenAction(WindowHost frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void refreshLabel() {
        setChecked(frame.shell.getFullScreen());
    }

    @Override
    protected boolean isToggleChecked() {
        return false;
    }

    @Override
    protected void perform() {
        frame.saveBounds();

        frame.shell.setFullScreen(!frame.shell.getFullScreen());
        frame.saveBounds();

        refreshLabel();
    }
}
