/*
 * Adapts a typed MouseWheelListener to SWT's untyped Listener interface: each event it handles is
 * wrapped in a new MouseEvent and passed to mouseScrolled.
 */
package com.miratra.app.gui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class MouseWheelForwarder implements Listener {

	MouseWheelForwarder(MouseWheelListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleEvent(Event event) {
		listener.mouseScrolled(new MouseEvent(event));
	}

	final MouseWheelListener listener;
}
