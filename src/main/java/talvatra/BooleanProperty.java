/*
 * Observable boolean: setValue stores a new value and then notifies every registered listener in
 * registration order, passing the property itself.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BooleanProperty {

  private boolean value;
  private final List listeners = new ArrayList();

  public BooleanProperty(boolean set) {
    this.value = set;
  }

  @Override
  public String toString() {
    return String.valueOf(this.value);
  }

  public boolean getValue() {
    return this.value;
  }

  public void setValue(boolean value) {
    // Setting the same value does nothing, so listeners hear only real changes.
    if (this.value == value) {
      return;
    }

    // The field is updated before notification, so a listener calling getValue sees the new value.
    this.value = value;

    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
      BooleanPropertyListener listener = (BooleanPropertyListener) iterator.next();
      listener.onValueChanged(this);
    }
  }

  public void addListener(BooleanPropertyListener listener) {
    listeners.add(listener);
  }
}
