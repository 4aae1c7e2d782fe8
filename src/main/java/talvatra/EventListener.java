/*
 * Declares a single callback, onEvent, that receives a CommitEvent.
 */
package talvatra;

public interface EventListener {

  void onEvent(CommitEvent event);
}
