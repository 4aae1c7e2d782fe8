package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

/**
 * Runs the three-way diff of a merge view on a background queue and applies the results on the SWT
 * thread: the left and right panes are diffed against the ancestor (BlockMerger), and the blocks of
 * both sides are joined into one ResolvedConflict per stretch of ancestor lines, linked to the
 * MergeContext of each side. The merge-side counterpart of DiffUpdater.
 */
final class MergeUpdater implements MergeResultSink {
  private final MergeSession session;
  private final ActionHandler resolvedLines;
  private final Runnable onApplied;
  private final AreaPanel owner;
  private final TaskQueue2 executor;
  private BlockMerger currentTask;

  MergeUpdater(@NotNull MergeSession session, @NotNull ActionHandler resolvedLines, @NotNull Runnable onApplied,
      @NotNull Callbacks callbacks, @NotNull AreaPanel owner) {
    this.session = session;
    this.resolvedLines = resolvedLines;
    this.onApplied = onApplied;
    this.owner = owner;
    this.executor = new LimitedTaskQueue(callbacks);
  }

  /**
   * Starts a new merge diff with the comparison options of the mode; results of a merge diff still
   * running are dropped.
   */
  public void setViewMode(@NotNull ViewSettings settings) {
    SwtThreads.checkSwtThread();
    DiffAlgorithm algorithm = settings.getColorScheme().createAlgorithm(settings.isShowCurrentLine(), settings.isIgnoreWhitespace());
    MatchOptions options = new MatchOptions(settings.isIgnoreWhitespace(), settings.isIgnoreWhitespace(), settings.isIgnoreCase());
    BlockMerger task = new BlockMerger(session, resolvedLines, this, algorithm, options);
    synchronized (this) {
      currentTask = task;
    }
    executor.enqueue(task);
  }

  public synchronized void cancel() {
    executor.cancelAll();
  }

  @Override
  public void onMerged(List leftBlocks, List rightBlocks, BlockMerger merger) {
    apply(leftBlocks, rightBlocks, merger);
  }

  @Override
  public void onMergedWithMaps(List leftBlocks, List rightBlocks, Map leftMap, Map rightMap, BlockMerger merger) {
    apply(leftBlocks, rightBlocks, merger);
  }

  private void apply(List leftBlocks, List rightBlocks, BlockMerger merger) {
    synchronized (this) {
      // Results of a superseded merge diff are dropped.
      if (currentTask != merger) {
        return;
      }
    }
    SwtThreads.runSync(() -> {
      // The panes may have been edited or closed since the merge diff read them.
      if (session.isDisposed() || !merger.isUnchanged()) {
        return;
      }
      applyBlocks(session, leftBlocks, rightBlocks);
      owner.leftPane.refresh();
      owner.rightPane.refresh();
      // The merge pane goes last, with changed set, so that its listeners see all three panes
      // updated.
      owner.mergePane.refresh(true);
      onApplied.run();
    });
  }

  /**
   * Both block lists are sorted and refer with their B side to ancestor lines; block ends are
   * inclusive. Blocks of both sides whose ancestor ranges overlap, or that insert at the same
   * ancestor line, form one conflict. Between conflicts the lines of the three panes correspond one
   * to one.
   */
  static void applyBlocks(@NotNull MergeSession session, @NotNull List leftBlocks, @NotNull List rightBlocks) {
    SwtThreads.checkSwtThread();
    session.getLeftModel().clear();
    session.getRightModel().clear();
    session.getAncestorModel().clear();
    ContentView leftLines = session.getLeftView();
    ContentView rightLines = session.getRightView();
    ContentView ancestorLines = session.getAncestorView();

    int ancestor = 0;
    int leftOffset = 0;
    int rightOffset = 0;
    int i = 0;
    int j = 0;
    while (i < leftBlocks.size() || j < rightBlocks.size()) {
      DiffBlock first = pickFirst(leftBlocks, i, rightBlocks, j);
      int groupStart = first.getStartB();
      int groupEnd = first.getEndB() + 1;
      List left = new ArrayList();
      List right = new ArrayList();
      boolean grown = true;
      while (grown) {
        grown = false;
        if (i < leftBlocks.size() && joins((DiffBlock) leftBlocks.get(i), groupStart, groupEnd)) {
          DiffBlock block = (DiffBlock) leftBlocks.get(i++);
          left.add(block);
          groupEnd = Math.max(groupEnd, block.getEndB() + 1);
          grown = true;
        }
        if (j < rightBlocks.size() && joins((DiffBlock) rightBlocks.get(j), groupStart, groupEnd)) {
          DiffBlock block = (DiffBlock) rightBlocks.get(j++);
          right.add(block);
          groupEnd = Math.max(groupEnd, block.getEndB() + 1);
          grown = true;
        }
      }

      if (groupStart > ancestor) {
        addUnchanged(session, ancestor, groupStart, leftOffset, rightOffset);
      }

      int leftStart = groupStart + leftOffset;
      int rightStart = groupStart + rightOffset;
      if (!left.isEmpty()) {
        DiffBlock last = (DiffBlock) left.get(left.size() - 1);
        leftOffset = last.getEndA() - last.getEndB();
      }
      if (!right.isEmpty()) {
        DiffBlock last = (DiffBlock) right.get(right.size() - 1);
        rightOffset = last.getEndA() - last.getEndB();
      }
      int leftEnd = groupEnd + leftOffset;
      int rightEnd = groupEnd + rightOffset;
      int ancestorLength = groupEnd - groupStart;

      LineType leftType = left.isEmpty() ? LineType.INITIAL : typeOf(leftEnd - leftStart, ancestorLength);
      LineType rightType = right.isEmpty() ? LineType.INITIAL : typeOf(rightEnd - rightStart, ancestorLength);
      LineType conflictType;
      if (!left.isEmpty() && !right.isEmpty()) {
        conflictType = LineType.CONFLICTED;
      } else {
        conflictType = left.isEmpty() ? rightType : leftType;
      }
      link(session, leftType, rightType, conflictType,
          leftStart, leftEnd, rightStart, rightEnd, groupStart, groupEnd);
      ancestor = groupEnd;
    }

    // Lines after the last conflict, or every line when there is none.
    if (ancestor < ancestorLines.getLineCount() || ancestor + leftOffset < leftLines.getLineCount()
        || ancestor + rightOffset < rightLines.getLineCount()) {
      link(session, LineType.INITIAL, LineType.INITIAL, LineType.INITIAL,
          ancestor + leftOffset, leftLines.getLineCount(), ancestor + rightOffset, rightLines.getLineCount(),
          ancestor, ancestorLines.getLineCount());
    }
  }

  private static DiffBlock pickFirst(List leftBlocks, int i, List rightBlocks, int j) {
    if (i >= leftBlocks.size()) {
      return (DiffBlock) rightBlocks.get(j);
    }
    if (j >= rightBlocks.size()) {
      return (DiffBlock) leftBlocks.get(i);
    }
    DiffBlock left = (DiffBlock) leftBlocks.get(i);
    DiffBlock right = (DiffBlock) rightBlocks.get(j);
    return right.getStartB() < left.getStartB() ? right : left;
  }

  /**
   * A block joins the group when its ancestor lines overlap the group's, or when it starts where
   * the group starts (two inserts at the same line, or an insert at the start of a change).
   */
  private static boolean joins(DiffBlock block, int groupStart, int groupEnd) {
    return block.getStartB() < groupEnd || block.getStartB() == groupStart;
  }

  private static LineType typeOf(int sideLength, int ancestorLength) {
    if (sideLength == 0) {
      return LineType.DELETED;
    }
    if (ancestorLength == 0) {
      return LineType.INSERTED;
    }
    return LineType.MODIFIED;
  }

  private static void addUnchanged(MergeSession session, int from, int to, int leftOffset, int rightOffset) {
    link(session, LineType.INITIAL, LineType.INITIAL, LineType.INITIAL,
        from + leftOffset, to + leftOffset, from + rightOffset, to + rightOffset, from, to);
  }

  /**
   * Creates the linked nodes of one stretch and points the lines of each pane at them. Line ends
   * are exclusive.
   */
  private static void link(MergeSession session, LineType leftType, LineType rightType, LineType conflictType,
      int leftStart, int leftEnd, int rightStart, int rightEnd, int ancestorStart, int ancestorEnd) {
    MergeContext left = new MergeContext(session.getLeftModel(), leftType);
    MergeContext right = new MergeContext(session.getRightModel(), rightType);
    ResolvedConflict conflict = new ResolvedConflict(session.getAncestorModel(), conflictType);
    left.setMergeState(conflict);
    right.setMergeState(conflict);
    conflict.setSides(left, right);
    pointLines(session.getLeftView(), left, leftStart, leftEnd);
    pointLines(session.getRightView(), right, rightStart, rightEnd);
    pointLines(session.getAncestorView(), conflict, ancestorStart, ancestorEnd);
  }

  private static void pointLines(ContentView lines, LineNode node, int start, int end) {
    // Stops at the line count, so a range running past the end of the document is cut off there.
    for (int line = Math.max(0, start); line < end && line < lines.getLineCount(); line++) {
      StyleEntry entry = (StyleEntry) lines.getLine(line);
      if (entry != null) {
        entry.setPosition(node);
      }
    }
  }
}
