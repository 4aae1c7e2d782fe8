/*
 * Shared accessor through which line-separator kinds and plain holders expose a separator.
 */
package talvatra;

public interface HasLineSeparator {
  LineSeparator getLineSeparator();
}
