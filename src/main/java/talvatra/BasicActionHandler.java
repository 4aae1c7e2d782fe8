/*
 * Marks every entry of the style model unresolved on each update and keeps nothing between
 * updates.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves nothing: every line's conflict node is marked unresolved.
 */
public class BasicActionHandler implements ActionHandler {

  @Override
  public void update(@NotNull LineModel root, @NotNull StyleInfo model) {
    final int size = model.getLineCount();
    for (int i = 0; i < size; i++) {
      // Each entry is cast to ConflictNode, so the model must hold one at every line; another kind
      // of entry ends the loop with a ClassCastException.
      final ConflictNode node = (ConflictNode)model.getEntry(i);
      node.setResolved(false);
    }
  }

  @Override
  public void reset() {
    // Keeps no state between updates.
  }
}
