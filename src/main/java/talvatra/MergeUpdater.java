/*
 * setViewMode builds a BlockMerger from the view settings, records it as currentTask and queues
 * it. When a merger reports back, apply drops results from any merger that is no longer current.
 * Otherwise, on the SWT thread, applyBlocks rebuilds the links of all three models and the panes
 * are refreshed. currentTask is the state shared between the SWT thread and the thread that
 * delivers results, and every access to it holds this object's lock. applyBlocks walks the
 * ancestor lines in order, tracking how far each side's line numbers have shifted from them.
 */
package talvatra;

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
  private final JobQueue executor;
  /**
   * The most recently queued merger; any other merger's results are ignored.
   */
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
    // The ignore-whitespace setting goes into the algorithm and into both of the first two
    // MatchOptions flags.
    DiffAlgorithm algorithm = settings.getColorScheme().createAlgorithm(settings.isShowCurrentLine(), settings.isIgnoreWhitespace());
    MatchOptions options = new MatchOptions(settings.isIgnoreWhitespace(), settings.isIgnoreWhitespace(), settings.isIgnoreCase());
    BlockMerger task = new BlockMerger(session, resolvedLines, this, algorithm, options);
    synchronized (this) {
      // Marked current before it is queued, so its result cannot arrive before it counts as
      // current.
      currentTask = task;
    }
    executor.enqueue(task);
  }

  public synchronized void cancel() {
    // Cancels all tasks of the queue; currentTask itself is left unchanged.
    executor.cancelAll();
  }

  @Override
  public void onMerged(List leftBlocks, List rightBlocks, BlockMerger merger) {
    apply(leftBlocks, rightBlocks, merger);
  }

  @Override
  public void onMergedWithMaps(List leftBlocks, List rightBlocks, Map leftMap, Map rightMap, BlockMerger merger) {
    // The two line maps are not used; both callbacks apply blocks the same way.
    apply(leftBlocks, rightBlocks, merger);
  }

  private void apply(List leftBlocks, List rightBlocks, BlockMerger merger) {
    // Only the identity check holds the lock; the pane work below runs on the SWT thread without
    // it.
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
      // Links are rebuilt before the panes repaint, so the refresh draws the new node types.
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
   * Both block lists are sorted and refer with their B side to ancestor lines. RangeMerger cuts
   * them into the stretches in which one side or both sides change; each becomes one
   * ResolvedConflict, and between them the lines of the three panes correspond one to one.
   */
  static void applyBlocks(@NotNull MergeSession session, @NotNull List leftBlocks, @NotNull List rightBlocks) {
    SwtThreads.checkSwtThread();
    // All three models are cleared first, so each call builds every link from scratch and no nodes
    // from an earlier diff remain.
    session.getLeftModel().clear();
    session.getRightModel().clear();
    session.getAncestorModel().clear();
    ContentView leftLines = session.getLeftView();
    ContentView rightLines = session.getRightView();
    ContentView ancestorLines = session.getAncestorView();

    // ancestor is the first ancestor line not yet linked. Each offset is how many lines that side
    // runs ahead of the ancestor after the last range, so unchanged ancestor line a is line a +
    // leftOffset on the left.
    int ancestor = 0;
    int leftOffset = 0;
    int rightOffset = 0;
    for (Object item : RangeMerger.mergeRanges(leftBlocks, rightBlocks)) {
      // The ranges end inclusively, the stretches linked here exclusively.
      MergeRange range = (MergeRange) item;
      int groupStart = range.getMerged().start;
      int groupEnd = range.getMerged().end + 1;
      if (groupStart > ancestor) {
        addUnchanged(session, ancestor, groupStart, leftOffset, rightOffset);
      }

      int leftStart = range.getFirst().start;
      int leftEnd = range.getFirst().end + 1;
      int rightStart = range.getSecond().start;
      int rightEnd = range.getSecond().end + 1;
      leftOffset = leftEnd - groupEnd;
      rightOffset = rightEnd - groupEnd;
      int ancestorLength = groupEnd - groupStart;

      // A side that does not change inside a range stays INITIAL even though the other side
      // changes.
      LineType leftType = range.isFirstChanged() ? typeOf(leftEnd - leftStart, ancestorLength) : LineType.INITIAL;
      LineType rightType = range.isSecondChanged() ? typeOf(rightEnd - rightStart, ancestorLength) : LineType.INITIAL;
      LineType conflictType;
      // Both sides changing makes the ancestor node CONFLICTED; otherwise it takes the type of the
      // one changing side.
      if (range.isFirstChanged() && range.isSecondChanged()) {
        conflictType = LineType.CONFLICTED;
      } else {
        conflictType = range.isFirstChanged() ? leftType : rightType;
      }
      link(session, leftType, rightType, conflictType,
          leftStart, leftEnd, rightStart, rightEnd, groupStart, groupEnd);
      ancestor = groupEnd;
    }

    // Lines after the last conflict, or every line when there is none.
    if (ancestor < ancestorLines.getLineCount() || ancestor + leftOffset < leftLines.getLineCount()
        || ancestor + rightOffset < rightLines.getLineCount()) {
      // Checked against each pane's own count, so trailing lines on any one side are still linked.
      // With no ranges at all, offsets stay 0 and the three whole files are linked as one INITIAL
      // stretch.
      link(session, LineType.INITIAL, LineType.INITIAL, LineType.INITIAL,
          ancestor + leftOffset, leftLines.getLineCount(), ancestor + rightOffset, rightLines.getLineCount(),
          ancestor, ancestorLines.getLineCount());
    }
  }

  private static LineType typeOf(int sideLength, int ancestorLength) {
    // Checked first, so a side with no lines is DELETED even when the ancestor stretch is empty
    // too.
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
    // Each stretch gets fresh nodes. Both sides point at the shared ancestor node and it points
    // back at both, so a line in any pane can reach the matching stretch in the other two.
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
      // Lines without a StyleEntry are skipped.
      if (entry != null) {
        entry.setPosition(node);
      }
    }
  }
}
