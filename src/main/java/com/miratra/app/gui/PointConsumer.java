/*
 * Declares a callback that receives an SWT Point position.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Point;

public interface PointConsumer {
    void accept(Point position);
}
