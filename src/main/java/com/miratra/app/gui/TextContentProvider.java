package com.miratra.app.gui;

/**
 * Supplies the styled text of items for ItemTextPainter.
 */
public interface TextContentProvider {
  /**
   * Appends the item's text and style ranges to the builder; isSelected reports whether the row is
   * drawn as selected.
   */
  void appendText( Object item, boolean isSelected, ActionBuilder builder );
  boolean isRightToLeft();
}
