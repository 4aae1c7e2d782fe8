/*
 * Action whose perform step closes the given WindowHost through its close method.
 */
package com.miratra.app.gui;

import talvatra.Action2;

class CloseFrameAction extends Action2 {
    final WindowHost frame;

    CloseFrameAction(WindowHost frame) {
        this.frame = frame;
    }

    @Override
    protected void perform() {
        frame.close();
    }
}
