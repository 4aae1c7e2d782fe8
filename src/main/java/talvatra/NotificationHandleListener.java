/*
 * Callback that is told the notifications of a handle have changed.
 */
package talvatra;

public interface NotificationHandleListener {

  void onHandleChanged(NotificationHandle handle);
  
}
