/*
 * Lets a view read, set and test the checkability of each item.
 */
package com.miratra.app.gui;

public interface CheckStateHandler {

  public CheckState getCheckState(Object item);

  public void setCheckState(Object item);

  public boolean isCheckable(Object item);
}
