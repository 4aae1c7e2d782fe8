/*
 * Toggle action bound to one key of a FilterState. It starts out selected according to the stored
 * state, and when executed it writes its current selection back and then calls the listener.
 */
package talvatra;

/**
 * Action which toggles on/off filter state for specific key (and triggers applying change)
 */
public class FilterStateToggleAction extends Action2 {
  private final String key;
  private final FilterState filterState;
  private final FilterStateListener callback;

  public FilterStateToggleAction(String title, String key, FilterState filterState, FilterStateListener listener) {
    this.setLabel(title);
    this.key = key;
    this.filterState = filterState;
    this.callback = listener;
    this.setToggle(true);
    // The state is read only once, at construction.
    this.setSelected(filterState.getState(key));
  }

  @Override
  protected void execute() {
    boolean flag = isSelected();
    filterState.setState(key, flag);
    // The callback runs after the state is stored, so it sees the new value.
    callback.invoke();
  }

}
