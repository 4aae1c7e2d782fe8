/*
 * Two hooks with the same name, one for plain strings and one for a TextLayout, both given the
 * transparency and the drawing GC. NONE returns the string unchanged and leaves the layout and the
 * GC untouched.
 */
package com.miratra.app.gui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.TextLayout;
import org.jetbrains.annotations.NotNull;

/**
 * Changes how the text of a selected item is drawn, as plain text or as a text layout.
 */
public interface ItemDecorator {
  /**
   * Draws the text as it is.
   */
  ItemDecorator NONE = new ItemDecorator() {
    @Override
    @NotNull
    public String decorate( @NotNull String text, int transparency, @NotNull GC gc ) {
      return text;
    }

    @Override
    public void decorate( @NotNull TextLayout layout, int transparency, @NotNull GC gc ) {
    }
  };

  /**
   * Prepares the GC for the text and returns the text to draw.
   */
  @NotNull
  String decorate( @NotNull String text, int transparency, @NotNull GC gc );

  /**
   * Prepares the GC or the layout's styles before the layout is drawn.
   */
  void decorate( @NotNull TextLayout layout, int transparency, @NotNull GC gc );
}
