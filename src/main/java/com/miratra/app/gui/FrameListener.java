/*
 * Forwards every SWT event it receives to the package-private handleEvent of the WindowHost it was
 * built with.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FrameListener implements Listener {
    final WindowHost frame;

    FrameListener(WindowHost frame) {
        this.frame = frame;
    }

    @Override
    public void handleEvent(Event event) {
        frame.handleEvent(event);
    }
}
