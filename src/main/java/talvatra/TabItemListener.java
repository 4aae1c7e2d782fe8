package talvatra;

/**
 * Classes which implement this interface provide methods
 * that deal with the events that are generated when items
 * are selected within a widget which manages multiple items.
 *
 * @see ItemEvent
 */
public interface TabItemListener {

  /**
   * Sent when selection occurs in the control.
   *
   * @param event an event containing information about the selection
   */
  public void onItemSelected(ItemEvent event);

  /**
   * Sent when default selection occurs in the control.
   *
   * @param event an event containing information about the default selection
   */
  public void onItemDefaultSelected(ItemEvent event);
}
