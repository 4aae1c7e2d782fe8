/*
 * Adds change navigation to BasePane. The caret line's data is a ConflictNode whose node is a
 * LineNode in a linked chain. The find methods walk that chain backward or forward to the nearest
 * node whose type isChange, the has methods test whether one exists, and the goto methods move to
 * it and then fire a state change. A caret line without data yields no change.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public abstract class TextPane extends BasePane {

  protected TextPane(final @NotNull Composite aComposite,
                     final @NotNull EditorCallbacks callbacks,
                     final @NotNull TextEditOptions textEditOptions,
                     final @NotNull Factory colors,
                     final @NotNull TextViewColors lineModel) {
    super(aComposite, callbacks, textEditOptions, colors, lineModel);
  }

  @Override
  protected final @NotNull GutterIndicator createBar(final @NotNull Composite composite) {
    return new StyledTextView(composite, this);
  }

  public final boolean hasPreviousChange() {
    return findPreviousChange() != null;
  }

  public final boolean hasNextChange() {
    return findNextChange() != null;
  }

  public final void gotoPreviousChange() {
    gotoNode(findPreviousChange());
    fireStateChanged();
  }

  public final void gotoNextChange() {
    gotoNode(findNextChange());
    fireStateChanged();
  }

  private LineNode findPreviousChange() {
    final ConflictNode conflictHolder = (ConflictNode)getLineData(getCaretLineIndex());
    if (conflictHolder == null) {
      return null;
    }

    final LineNode sentinelAncestor = (LineNode)conflictHolder.getNode();
    LineNode changeNode = (LineNode)sentinelAncestor.getPrevious();
    while (changeNode != null) {
      if (changeNode.getType().isChange()) {
        break;
      }
      changeNode = (LineNode)changeNode.getPrevious();
    }
    return changeNode;
  }

  private LineNode findNextChange() {
    final int caretLineIndex = getCaretLineIndex();
    final ConflictNode conflictHolder = (ConflictNode)getLineData(caretLineIndex);
    if (conflictHolder == null) {
      return null;
    }

    final LineNode sentinelAncestor = (LineNode)conflictHolder.getNode();
    LineNode changeNode = (LineNode)sentinelAncestor.getNext();
    // The walk starts one node further on, skipping the immediate next node, when three things
    // hold: the caret is not on the first line, the next node is in the line model, and the line
    // above belongs to another node.
    if (caretLineIndex > 0
      && getLineModel().contains(changeNode)
      && ((ConflictNode)getLineData(caretLineIndex - 1)).getNode() != sentinelAncestor) {
      changeNode = (LineNode)changeNode.getNext();
    }
    while (changeNode != null) {
      if (changeNode.getType().isChange()) {
        break;
      }
      changeNode = (LineNode)changeNode.getNext();
    }
    return changeNode;
  }

}
