/*
 * Adds a context-menu item that copies the changed lines under the selection or caret from one
 * pane (document) over the matching lines of another (view). contribute checks the view's state,
 * builds a ChunkTextReplacer through computeChunk, makes the label plural for multi-line chunks
 * and adds a ChunkApplyAction. Subclasses supply mirror, which maps an item on the document side
 * to its counterpart on the view side.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

public abstract class ChunkActionBase implements MenuContributor {
  /**
   * Handed to the change queue along with the chunk when ChunkApplyAction runs.
   */
  final boolean forward;
  private final BasePane document;
  private final BasePane view;
  private final String label;
  protected abstract ContainedItem mirror(ContainedItem blockOffset);

  protected ChunkActionBase(boolean forward, @NotNull BasePane document, @NotNull BasePane view, @NotNull String label) {
    this.forward = forward;
    this.document = document;
    this.view = view;
    this.label = label;
  }

  @Override
  public void contribute(int contextOffset, Integer contextLine, @NotNull Menu menu, @NotNull MenuBuilder builder) {
    // Nothing is added unless the view is active, shown and editable, and has a block kind other
    // than NONE.
    if (!view.isActive() || view.getBlockKind() == BlockKind.NONE || !view.isShown() || !view.isEditable()) {
      return;
    }
    String menuLabel = getLabel();
    // A subclass can override getLabel to return null, which suppresses the item entirely.
    if (menuLabel == null) {
      return;
    }
    ChunkTextReplacer chunk = computeChunk(contextOffset);
    // A chunk spanning 3 lines appends "s" to the label, while a single-line chunk keeps it as is.
    if (chunk != null && chunk.lineCount > 1) {
      menuLabel += "s";
    }
    final ChunkApplyAction menuItem = new ChunkApplyAction(this, menuLabel, chunk);
    // When no chunk applies, the item is still shown, but disabled.
    menuItem.setEnabled(chunk != null);
    builder.addItem(menuItem);
  }

  protected ChangeQueue getChangeQueue() {
    return ChangeQueue.INSTANCE;
  }

  protected String getLabel() {
    return label;
  }

  private ChunkTextReplacer computeChunk(int contextOffset) {
    final LineModel sourceModel = document.getLineModel();
    final LineModel targetModel = view.getLineModel();
    final Point selection = document.getSelection();
    final int firstLine;
    final int lastLine;
    // A non-empty selection is turned into the lines of its two ends; with no selection,
    // contextOffset is used directly as the line for both ends.
    if (selection.x != selection.y) {
      firstLine = document.toLine(selection.x);
      lastLine = document.toLine(selection.y);
    }
    else {
      firstLine = contextOffset;
      lastLine = contextOffset;
    }
    ChangeBatch changeRange = document.getChangeRange(firstLine, lastLine);
    // A null range means the chosen lines are not inside a change, so no chunk is built.
    if (changeRange == null) {
      return null;
    }
    final ContainedItem first = (ContainedItem) changeRange.getFirst();
    final ContainedItem second = (ContainedItem) changeRange.getSecond();
    final int sourceOffsetFrom = sourceModel.firstLineOf(first);
    final int sourceOffsetTo = sourceModel.lastLineOf(second);
    // Either side lacking valid lines in its model gives no chunk.
    if (!LineModel.isValid(sourceOffsetFrom) || !LineModel.isValid(sourceOffsetTo)) {
      return null;
    }
    final ContainedItem sourceFirst = first;
    final ContainedItem sourceLast = second;
    final ContainedItem targetFirst = mirror(sourceFirst);
    final ContainedItem targetLast = mirror(sourceLast);
    final int targetOffsetFrom = targetModel.firstLineOf(targetFirst);
    final int targetOffsetTo = targetModel.lastLineOf(targetLast);
    if (!LineModel.isValid(targetOffsetFrom) || !LineModel.isValid(targetOffsetTo)) {
      return null;
    }
    final int offset = Math.max(sourceOffsetFrom, firstLine);
    final int endOffset = Math.min(sourceOffsetTo, lastLine + 1);
    final int sourceFirstSize = sourceModel.sizeOf(first);
    final int sourceLastSize = sourceModel.sizeOf(second);
    final int targetFirstSize = targetModel.sizeOf(targetFirst);
    final int targetLastSize = targetModel.sizeOf(targetLast);
    // First case: the document side has lines but both target items are empty, so the clamped
    // lines replace the target range from targetOffsetFrom.
    if (sourceFirstSize > 0 && sourceLastSize > 0 && targetFirstSize == 0 && targetLastSize == 0) {
      return new ChunkTextReplacer(offset, endOffset - offset, document, targetOffsetFrom, targetOffsetTo - targetOffsetFrom, view);
    }
    if (firstLine == lastLine && sourceFirstSize > 0 && sourceFirstSize == targetFirstSize) {
      return new ChunkTextReplacer(offset, 1, document, targetOffsetFrom + offset - sourceOffsetFrom, 1, view);
    }
    else {
      return null;
    }
  }
}
