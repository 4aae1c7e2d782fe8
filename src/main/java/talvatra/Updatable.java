/*
 * Callback interface with one run method that takes no arguments and returns nothing.
 */
package talvatra;

public interface Updatable {

  void run();
}
