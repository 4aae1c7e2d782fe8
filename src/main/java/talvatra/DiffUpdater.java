/*
 * Starts diff computations on a job queue and turns their block lists into line positions and
 * highlighted ranges on both sides of a DiffModel. When both sides are present, startDiff builds a
 * CompareBlockBuilder, stores it as the current task and enqueues it. The task's
 * DiffUpdateCallback later calls applyHunks on the SWT thread. applyHunks walks the blocks in
 * order, marks the gaps between them EQUAL, pairs a change position for each block across the two
 * sides, and reports the inserted, deleted and changed counts.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DiffUpdater {
  final DiffModel model;
  private final JobQueue executor;
  private final boolean ignoreWhitespaces;
  /**
   * The most recently started task; the callback drops results from any other task.
   */
  CompareBlockBuilder currentTask;

  public DiffUpdater(@NotNull DiffModel model, boolean ignoreWhitespaces, @NotNull Callbacks callbacks) {
    this.model = model;
    this.ignoreWhitespaces = ignoreWhitespaces;
    executor = new LimitedTaskQueue(callbacks);
  }

  public void startDiff(ViewSettings settings) {
    SwtThreads.checkSwtThread();
    synchronized(this) {
      // With a side missing nothing is diffed, and applying an empty block list marks all lines
      // unchanged at once.
      if (model.isLeftPresent() && model.isRightPresent()) {
        currentTask = createBuilder(model, settings, new DiffUpdateCallback(this), ignoreWhitespaces);
      } else {
        applyHunks(model, new ArrayList(), null);
        return;
      }
    }

    executor.enqueue(currentTask);
  }

  public synchronized void cancel() {
    executor.cancelAll();
  }

  /**
   * Blocks hold inclusive line indices per side and must come sorted and non-overlapping; an empty
   * side has end equal to start - 1.
   */
  public static void applyHunks(DiffModel model, List blocks, @Nullable Map movedLines) {
    SwtThreads.checkSwtThread();

    DocumentRoot roots0 = model.getLeftRanges();
    DocumentRoot roots1 = model.getRightRanges();
    roots0.clear();
    roots1.clear();
    ContentView lines0 = model.getLeftLines();
    ContentView lines1 = model.getRightLines();
    int prevEnd0 = -1;
    int prevEnd1 = -1;
    int inserted = 0;
    int deleted = 0;
    int changed = 0;
    Iterator blockIterator = blocks.iterator();

    while(blockIterator.hasNext()) {
      DiffBlock block = (DiffBlock)blockIterator.next();
      int start0 = block.getStartA();
      int start1 = block.getStartB();
      int end0 = block.getEndA();
      int end1 = block.getEndB();
      // Ends are inclusive: start 4 and end 6 give 3 lines, while start 4 and end 3 give 0.
      int len0 = end0 - start0 + 1;
      int len1 = end1 - start1 + 1;
      // No left lines counts as an insertion, no right lines as a deletion, and anything else as a
      // change.
      if (len0 == 0) {
        ++inserted;
      } else if (len1 == 0) {
        ++deleted;
      } else {
        ++changed;
      }

      Log2.assertTrue(start0 >= prevEnd0);
      Log2.assertTrue(start1 >= prevEnd1);
      // Lines between the previous block and this one are unchanged.
      if (prevEnd0 + 1 < start0) {
        // A gap on the left must be matched by a gap on the right.
        Log2.assertTrue(prevEnd1 + 1 < start1);
        processUnchanged(model, prevEnd0 + 1, prevEnd1 + 1, start0 - (prevEnd0 + 1), start1 - (prevEnd1 + 1), lines0, lines1);
      }

      // Each side's type comes from its own length against the other's: an empty left side gives
      // DELETED on the left and ADDED on the right.
      LinkedPosition diff0 = createDiffState(roots0, len0, len1);
      LinkedPosition diff1 = createDiffState(roots1, len1, len0);
      // Moved-line ranges are used only when a map exists and the block reports equal lengths;
      // otherwise the block's ranges are cleared.
      if (movedLines != null && block.isSameLength()) {
        copyMappedLines(start0, start1, len0, len1, movedLines, lines0, lines1);
      } else {
        clearLines(start0, start1, len0, len1, lines0, lines1);
      }

      // Linking lets each side's block find its counterpart on the other side.
      diff0.setPartner(diff1);
      applyTo(diff0, start0, len0, lines0);
      applyTo(diff1, start1, len1, lines1);
      prevEnd0 = end0;
      prevEnd1 = end1;
    }

    if (prevEnd0 < lines0.getLineCount() - 1 || prevEnd1 < lines1.getLineCount() - 1) {
      processUnchanged(model, prevEnd0 + 1, prevEnd1 + 1, lines0.getLineCount() - (prevEnd0 + 1), lines1.getLineCount() - (prevEnd1 + 1), lines0, lines1);
    }

    // Moves are enabled exactly when a moved-line map was supplied.
    boolean movesEnabled = movedLines != null;
    lines0.setMovesEnabled(movesEnabled);
    lines1.setMovesEnabled(movesEnabled);
    model.setChanges(blocks);
    model.notifyCounts(inserted, deleted, changed);
  }

  /**
   * For each line pair in the block, the moved chunks are looked up by left line index, and a line
   * with no entry keeps its ranges. Chunk ends are inclusive and become exclusive range ends, so
   * chunk 2..4 becomes range 2 to 5.
   */
  public static void copyMappedLines(int start0, int start1, int len0, int len1, @NotNull Map movedLines, ContentView lines0, ContentView lines1) {
    Log2.assertTrue(len0 == len1);

    for(int i = 0; i < len0; ++i) {
      int offset0 = start0 + i;
      int offset1 = start1 + i;
      LineRanges line0 = (LineRanges)Log2.requireNonNull(lines0.getLine(offset0));
      List<DiffChunk> moved = (List)movedLines.get(offset0);
      if (moved != null) {
        LineRanges line = (LineRanges)Log2.requireNonNull(lines1.getLine(offset1));
        ArrayList ranges0 = new ArrayList();
        ArrayList ranges1 = new ArrayList();
        Iterator chunkIterator = moved.iterator();

        while(chunkIterator.hasNext()) {
          DiffChunk chunk = (DiffChunk)chunkIterator.next();
          LineRange r0 = new LineRange(chunk.getStartA(), chunk.getEndA() + 1);
          LineRange r1 = new LineRange(chunk.getStartB(), chunk.getEndB() + 1);
          // Each left range is linked to its right counterpart, so the two can be matched across
          // sides.
          r0.link(r1);
          ranges0.add(r0);
          ranges1.add(r1);
        }

        line0.setRanges(ranges0);
        line.setRanges(ranges1);
      }
    }

  }

  /**
   * Builds a linked EQUAL pair for a gap, assigns it to the gap's lines on both sides, and clears
   * their ranges.
   */
  private static void processUnchanged(DiffModel model, int start0, int start1, int len0, int len1, ContentView lines0, ContentView lines1) {
    LinkedPosition pos0 = new LinkedPosition(model.getLeftRanges(), LineChangeType.EQUAL);
    LinkedPosition pos1 = new LinkedPosition(model.getRightRanges(), LineChangeType.EQUAL);
    pos0.setPartner(pos1);
    applyTo(pos0, start0, len0, model.getLeftLines());
    applyTo(pos1, start1, len1, model.getRightLines());
    clearLines(start0, start1, len0, len1, lines0, lines1);
  }

  private static void applyTo(LinkedPosition pos, int offset, int len, ContentView lines) {
    // Stops at the view's line count, so a length running past the end is cut off.
    for(int i = offset; i < offset + len && i < lines.getLineCount(); ++i) {
      LineEntry line = (LineEntry)lines.getLine(i);
      if (line != null) {
        line.setPosition(pos);
      }
    }

  }

  public static void clearLines(int start0, int start1, int len0, int len1, ContentView lines0, ContentView lines1) {
    int i;
    LineRanges line;
    for(i = 0; i < len0; ++i) {
      // Lines the view does not return are skipped.
      line = (LineRanges)lines0.getLine(start0 + i);
      if (line != null) {
        line.setRanges(null);
      }
    }

    for(i = 0; i < len1; ++i) {
      line = (LineRanges)lines1.getLine(start1 + i);
      if (line != null) {
        line.setRanges(null);
      }
    }

  }

  /**
   * The first length belongs to the side whose root is given; if both lengths are zero, the
   * assertion fails.
   */
  private static LinkedPosition createDiffState(DocumentRoot root, int len0, int len1) {
    LinkedPosition diff0;
    if (len0 == 0) {
      Log2.assertTrue(len1 > 0);
      diff0 = new LinkedPosition(root, LineChangeType.DELETED);
    } else if (len1 == 0) {
      diff0 = new LinkedPosition(root, LineChangeType.ADDED);
    } else {
      diff0 = new LinkedPosition(root, LineChangeType.CHANGED);
    }

    return diff0;
  }

  private static CompareBlockBuilder createBuilder(DiffModel model, ViewSettings settings, BlockListener listener, boolean ignoreWhitespaces) {
    // The ignore-whitespace setting feeds both the algorithm and the first two match options.
    DiffAlgorithm algorithm = settings.getColorScheme().createAlgorithm(settings.isShowCurrentLine(), settings.isIgnoreWhitespace());
    MatchOptions options = new MatchOptions(settings.isIgnoreWhitespace(), settings.isIgnoreWhitespace(), settings.isIgnoreCase());
    return new CompareBlockBuilder(listener, model, options, algorithm, ignoreWhitespaces);
  }
}
