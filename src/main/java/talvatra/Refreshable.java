/*
 * Callback for objects that resync their displayed state; SourceToggleAction registers through
 * addRefreshable.
 */
package talvatra;

public interface Refreshable {

  void refreshState();
}
