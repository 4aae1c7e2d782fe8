package com.miratra.app.gui;

/**
 * A table column as it is listed and configured: its name and whether it can be sorted or edited.
 */
public interface ColumnSpec {

  String getName();

  boolean isSortable();

  boolean isEditable();
}
