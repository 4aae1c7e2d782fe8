/*
 * Callback for a double-click; DoubleClickAction invokes it and ignores the returned boolean.
 */
package talvatra;

public interface DoubleClickable {
  boolean doubleClick();
}
