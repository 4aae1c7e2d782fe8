/*
 * Iterator that turns each left block of the left model into the triple of left, merged and right
 * block, reaching the other two through the left block's merge state.
 */
package talvatra;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

/**
 * Walks the blocks of a three-way merge by its left model. Each element is an array with one block
 * per pane in pane order: the left block, the merged block it belongs to, and that merged block's
 * right block.
 */
final class HistoryEntry implements Iterator {
  @NotNull
  private final Iterator leftNodes;

  HistoryEntry(@NotNull ChainedList leftModel) {
    this.leftNodes = leftModel.iterator();
  }

  @Override
  public boolean hasNext() {
    return leftNodes.hasNext();
  }

  @Override
  public Object next() {
    if (!leftNodes.hasNext()) {
      throw new NoSuchElementException();
    }
    // Left blocks are linked to their merged block by the time the models are rebuilt.
    final MergeContext left = (MergeContext)leftNodes.next();
    final ResolvedConflict conflict = left.getMergeState();
    // Builds a new array, typed ContainedItem[], on every call and returns it as an Object.
    return new ContainedItem[] {left, conflict, conflict.getRight()};
  }
}
