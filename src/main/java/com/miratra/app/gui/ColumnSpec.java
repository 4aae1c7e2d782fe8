package com.miratra.app.gui;

/**
 * A table column as it is listed and configured: its name, its alignment and whether it can be edited.
 */
public interface ColumnSpec {

  String getName();

  boolean isRightAligned();

  boolean isEditable();
}
