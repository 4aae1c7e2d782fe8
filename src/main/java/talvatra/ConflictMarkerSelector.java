/*
 * Marks runs of lines that form complete conflict blocks. update first applies BasicActionHandler,
 * then walks root's lines alongside model's entries. Each ConflictNode's resolved flag is cleared,
 * and it is set again for every node of a block that opens with an ignored line, passes a binary
 * line and closes with a hidden line.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ConflictMarkerSelector implements ActionHandler {

  private final @NotNull StringPredicate classifier;

  public ConflictMarkerSelector(@NotNull StringPredicate classifier) {
    if (classifier == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.classifier = classifier;
  }

  public void update(@NotNull LineModel root, @NotNull StyleInfo model) {
    new BasicActionHandler().update(root, model);
    markConflictLines(root, model);
  }

  public void reset(){
  }

  private void markConflictLines(@NotNull LineModel root, @NotNull StyleInfo model) {
    final List<ConflictNode> parents = new ArrayList();
    // 0 means outside a block, 1 after an opening line, and 2 once a binary line has followed. For
    // example, ignored, x, binary, y, hidden marks all five nodes, while ignored, x, hidden marks
    // none and returns to 0.
    int state = 0;
    int size = root.getLineCount();
    Log2.assertTrue(size == model.getLineCount());
    for (int i = 0; i < size; i++) {
      String id = root.getLine(i);
      ConflictNode node = (ConflictNode)model.getEntry(i);
      node.setResolved(false);
      if (classifier.isIgnored(id)) {
        parents.clear();
        parents.add(node);
        state = 1;
      }
      else if (classifier.isBinary(id)) {
        if (state == 1 || state == 2) {
          parents.add(node);
          state = 2;
        }
      }
      else if (classifier.isHidden(id)) {
        if (state == 2) {
          parents.add(node);
          for (ConflictNode conflict : parents) {
            conflict.setResolved(true);
          }
          for (ConflictNode conflict : parents) {
            conflict.setResolved(true);
          }
        }
        state = 0;
      }
      else {
        if (state == 0) {
          continue;
        }
        parents.add(node);
      }
    }
  }
}
