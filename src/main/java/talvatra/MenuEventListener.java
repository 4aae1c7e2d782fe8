package talvatra;

/**
 * Receives change events, either alone or together with the refresh phase they occur in.
 */
public interface MenuEventListener {
  void handleEvent(ChangeEvent2 changeEvent);
  void handleEvent(ChangeEvent2 changeEvent, RefreshPhase refreshPhase);
}
