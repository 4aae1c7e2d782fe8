/*
 * Something drawn at a point in a row of a given height, with a fixed size.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Event;

public interface Sprite {
  void draw(int x, int y, int height, Event event);

  int getWidth();

  int getHeight();
}
