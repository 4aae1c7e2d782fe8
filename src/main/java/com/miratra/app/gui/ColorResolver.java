/*
 * Supplies an SWT color computed for a given control.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

public interface ColorResolver {

  Color resolve(Control control);
}
