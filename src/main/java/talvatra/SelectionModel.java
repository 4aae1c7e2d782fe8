/*
 * Holds a list of items together with listeners. The single value it exposes is the item itself
 * when there is exactly one, and null otherwise. setItems replaces the contents and notifies each
 * listener in registration order.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class SelectionModel implements ValueSource2 {
  private final Collection listeners;

  private final List items;

  public SelectionModel() {
    this.listeners = new ArrayList();
    this.items = new ArrayList();
  }

  @Override
  public Object getValue() {
    // Example: [x] gives x, while [] or [x, y] give null.
    return items.size() == 1 ? items.get(0) : null;
  }

  public List getItems() {
    return Collections.unmodifiableList(items);
  }

  public void setItems(List items) {
    // Copying into its own list means later changes to the argument do not affect the model.
    this.items.clear();
    this.items.addAll(items);
    notifyListeners();
  }

  public void addListener(SelectionModelListener listener) {
    if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.listeners.add(listener);
    }
  }

  private void notifyListeners() {
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      SelectionModelListener listener = (SelectionModelListener)iterator.next();
      listener.onSelectionChanged(this);
    }

  }

}
