package com.miratra.app.gui;

/**
 * The stored state of a table's columns and selection, as the GUI contract hands it out by table
 * id; see {@link ColumnTableSettings}.
 */
public interface SelectionContext extends ViewState {
}
