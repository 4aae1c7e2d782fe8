/*
 * Callback for ProjectState events; one overload also receives a RefreshPhase.
 */
package talvatra;

public interface MenuEventListener {
  void handleEvent(ProjectState changeEvent);
  void handleEvent(ProjectState changeEvent, RefreshPhase refreshPhase);
}
