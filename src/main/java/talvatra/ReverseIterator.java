/*
 * Adapts a ListIterator to walk backwards. hasNext and next map to hasPrevious and previous, so an
 * iterator that starts at the list end yields items from last to first, and removal is refused.
 */
package talvatra;

import java.util.Iterator;
import java.util.ListIterator;

class ReverseIterator implements Iterator {
  final ListIterator iterator;
  final ChainedList owner;

  ReverseIterator(ChainedList owner, ListIterator iterator) {
    this.owner = owner;
    this.iterator = iterator;
  }

  @Override
  public boolean hasNext() {
    return iterator.hasPrevious();
  }

  public ContainedItem previousNode() {
    return (ContainedItem) iterator.previous();
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object next() {
    return previousNode();
  }
}
