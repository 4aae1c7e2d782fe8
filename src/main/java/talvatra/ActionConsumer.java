/*
 * Callback that receives one Action2 at a time, as KeyBindingManager implements it.
 */
package talvatra;

public interface ActionConsumer {

  public void accept(final Action2 action);

}
