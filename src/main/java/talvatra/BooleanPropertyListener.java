/*
 * Callback that BooleanProperty invokes after its value has changed.
 */
package talvatra;

public interface BooleanPropertyListener {

  void onValueChanged(BooleanProperty property);
}
