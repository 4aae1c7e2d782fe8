/*
 * Read-only view of a connection endpoint: its kind flags and text.
 */
package talvatra;

public interface Endpoint {
  boolean isStartOnly();

  boolean isEndOnly();

  boolean isLoop();

  String getText();
}
