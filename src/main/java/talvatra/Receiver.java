/*
 * Callback that receives a StretchingToolBar to work on.
 */
package talvatra;

public interface Receiver {

  void accept(StretchingToolBar toolbar);

}
