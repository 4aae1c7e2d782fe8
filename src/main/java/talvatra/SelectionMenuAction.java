/*
 * Adds a context-menu item that copies the source range containing a clicked position over its
 * partner range in the target pane. contribute adds nothing when the target fails any readiness
 * check or no label is set. When no matching range is found, it adds a disabled item.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.MenuBuilder;

public class SelectionMenuAction implements MenuContributor {
  final boolean reversed;
  final BasePane source;
  final BasePane target;
  private final String label;

  public SelectionMenuAction(final boolean reverseSelection, final @NotNull BasePane sourcePanel, final @NotNull BasePane targetPanel, final @NotNull String label0) {
    this.reversed = reverseSelection;
    this.source = sourcePanel;
    this.target = targetPanel;
    this.label = label0;
  }

  @Override
  public void contribute(final int line, final Integer hunk, final @NotNull Menu menu, final @NotNull MenuBuilder builder) {
    if (!target.isActive() || target.getBlockKind() == BlockKind.NONE || !target.isAttached() || !target.isFocusable()) {
      return;
    }

    final String label = getLabel();
    if (label == null) {
      return;
    }

    final Runnable runnable = createSelectionRunnable(line, hunk);
    final Action2 action = new SelectionAction(this, label, runnable);
    action.setEnabled(runnable != null);

    builder.addItem(action);
  }

  /**
   * Subclasses can override this and getLabel to change the queue or the caption; a null label
   * suppresses the item.
   */
  protected ChangeQueue getKind() {
    return ChangeQueue.DEFAULT;
  }

  protected String getLabel() {
    return label;
  }

  /**
   * Returns null, which disables the item, in four cases: hunk is null, the line has no ranges, no
   * range spans hunk with inclusive bounds, or the partner has no start. Example: ranges 5..12 and
   * 20..30 with hunk 22 pick the second range, giving {20, 10}. A partner at 40..44 then makes the
   * task replace 4 target characters at 40 with the 10 source characters at 20.
   */
  private Runnable createSelectionRunnable(final int line, final Integer lineInt) {
    final LineModel sourceLineModel = source.getLineModel();
    final LineModel targetLineModel = target.getLineModel();

    if (lineInt == null) {
      return null;
    }
    final int lineNum = lineInt.intValue();

    final List ranges = sourceLineModel.getRangesAt(line);
    if (ranges == null) {
      return null;
    }

    final LineRange[] rangeMatched = new LineRange[] {null};
    final int[] rngMatchedPos = new int[] {-1, -1};

    for (LineRange range : (List<LineRange>) ranges) {
      final int startPos = sourceLineModel.startOf(range);
      final int endPos = sourceLineModel.endOf(range);
      if (!(startPos <= lineNum && lineNum <= endPos)) {
        continue;
      }
      rangeMatched[0] = range;
      rngMatchedPos[0] = startPos;
      rngMatchedPos[1] = endPos - startPos;
      break;
    }
    if (rangeMatched[0] == null) {
      return null;
    }
    final LineRange other = rangeMatched[0].getPartner();
    final Integer linkLine = targetLineModel.startOf(other);
    if (linkLine == null) {
      return null;
    }
    final int linkLineNum = linkLine.intValue();
    final int endLine = targetLineModel.endOf(other);

    return new SelectRangeTask(this, rngMatchedPos, linkLineNum, endLine);
  }
}
