/*
 * Contract through which a table gets a name, alignment, editability and row comparator, renders
 * an item's text and cells, and receives mouse down and up events. Listeners of the RevisionTable
 * type can be added and removed.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

import talvatra.RevisionTable;

public interface TableHandler {

  void addListener(RevisionTable listener);

  void removeListener(RevisionTable listener);

  String getName();

  boolean isRightAligned();

  boolean isEditable();

  RowComparator getComparator();

  String getText(Object item);

  void drawCell(Object item, int column, ActionBuilder cellBuilder);

  void updateItem(TableItem tableItem, int column, Object item);

  void onMouseDown(Event event, Object item);

  void onMouseUp(Event event, Object item);
}
