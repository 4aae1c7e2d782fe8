/*
 * Lets a listener react after a reset.
 */
package talvatra;

/**
 * Told when a filter or selection state has been reset.
 */
public interface ResetHandler {
  void onReset();
}
