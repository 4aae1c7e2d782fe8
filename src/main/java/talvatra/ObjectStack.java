/*
 * Backs the stack with an ArrayList whose end is the top. Pop and peek check for emptiness first
 * and throw EmptyStackException rather than an index error; null items may be pushed.
 */
package talvatra;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;

/**
 * Unsynchronized last-in-first-out stack of objects.
 */
public final class ObjectStack {
  private final List items = new ArrayList();

  public void push(Object item) {
    items.add(item);
  }

  public Object pop() {
    if (items.isEmpty()) {
      throw new EmptyStackException();
    }
    return items.remove(items.size() - 1);
  }

  public Object peek() {
    if (items.isEmpty()) {
      throw new EmptyStackException();
    }
    return items.get(items.size() - 1);
  }

  public boolean isEmpty() {
    return items.isEmpty();
  }
}
