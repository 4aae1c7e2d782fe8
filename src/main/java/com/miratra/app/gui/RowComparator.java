package com.miratra.app.gui;

public interface RowComparator {

  /**
   * <p>Compares two rows.</p>
   *
   * @param r1 a row
   * @param r2 a row
   * @param ascendingOrder true = ascending order, false = descending order
   */
  public int compare(Object r1, Object r2, boolean ascendingOrder);
}
