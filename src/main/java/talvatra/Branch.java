/*
 * Models one drawn path from a start node to an end node as steps ordered by row, each with a
 * column, a side bias and a kind. The *To builders append through canAppend, simplifyCurves and
 * trimFrom rewrite the tail, and addTie registers ties per row. Queries find the last step above
 * an anchor's row with findIndex, cut at findTieEnd, then walk forward. The revision comes from a
 * RevisionMark that attach chains to the parent branch's mark.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Branch {
  private final Node start;
  private final Node end;
  /**
   * Rows never decrease along the list, since canAppend asserts a new step is not on an earlier
   * row; the binary search in lowerBound relies on this.
   */
  private final List steps;
  private final RevisionMark revisionMark;

  /**
   * Created by the first addTie and nulled by reset; null means no ties.
   */
  private TieTable ties;
  private Integer minRevision;
  private Integer maxRevision;
  private Integer peg;
  private Branch parent;

  /**
   * Column of the last step, or the given fallback unchanged when no step exists yet.
   */
  public static int lastEndOr(@NotNull Branch branch, int startRow) {
    List steps = branch.getSteps();
    if (steps.isEmpty())
      return startRow;
    return ((Step)steps.get(steps.size()-1)).getValue();
  }

  public Branch(@NotNull Node start, @NotNull Node end) {
    this.steps = new ArrayList();
    revisionMark = new RevisionMark(this);

    this.start = start;
    this.end = end;
  }

  public String toString() {
    Integer revision = revisionMark.getEffectiveValue();
    return start.getValue().toString() + "-" + end.getValue().toString() + "/" + (revision != null ? revision.toString() : "?") + Debug.identityHash(this);
  }

  @NotNull
  public Object getEndValue() {
    return end.getValue();
  }

  @NotNull
  public Node getStart() {
    return start;
  }

  @NotNull
  public Node getEnd() {
    return end;
  }

  @Nullable
  public Branch getParent() {
    return parent;
  }

  @Nullable
  public Integer getPeg() {
    return peg;
  }

  @Nullable
  public Integer getRevision() {
    return revisionMark != null ? revisionMark.getEffectiveValue() : null;
  }

  /**
   * Column the path holds just above the anchor's row: the start column when the tie end is -1,
   * otherwise that step's value. Gives -1 when the anchor lies above the start, when the scan
   * meets a non-fixed step below the row, or when it runs out of steps.
   */
  public int resolveBefore(Node anchor) {
    if (anchor.getRow() < start.getRow())
      return -1;
    int index = findIndex(steps, anchor.getRow());

    Integer tieEnd = findTieEnd(steps, anchor.getRow(), index);
    if (tieEnd == null || tieEnd.intValue() >= steps.size())
      return -1;

    if (tieEnd.intValue() == -1)
      return start.getColumn();

    return ((Step) steps.get(tieEnd.intValue())).getValue();
  }

  /**
   * Rightmost column the path takes on the anchor's row, interpolating each fixed segment that
   * reaches the row from both of its ends; non-fixed steps only move the current point. Example:
   * from (row 2, col 5) to a fixed step at (5, 8), row 4 gives 5+2 = 7 from the top and 8-1 = 7
   * from the bottom.
   */
  public int resolveAfter(Node anchor) {
    if (anchor.getRow() < start.getRow())
      return -1;

    int row = anchor.getRow();
    int index = findIndex(steps, row);
    if (index >= steps.size())
      return -1;

    int result = -1;
    int curRow = index == -1 ? start.getRow() : ((Step) steps.get(index)).getPos();
    int curValue = index == -1 ? start.getColumn() : ((Step) steps.get(index)).getValue();
    for (int i = Math.max(0, index); i < steps.size(); i++) {
      Step step = (Step) steps.get(i);
      int stepRow = step.getPos();
      if (stepRow < row) {
        curRow = step.getPos();
        curValue = step.getValue();
        continue;
      }

      if (step.isFixed()) {
        int stepPos = step.getValue();
        int deltaY = stepRow - curRow;
        int deltaX = stepPos - curValue;

        // Fixed segments spanning more than one row must be exact diagonals, so the interpolation
        // lands on whole columns.
        Log2.assertTrue(deltaY <= 1 || Math.abs(deltaX) == deltaY);

        int sgn = deltaX > 0 ? 1 : (deltaX == 0 ? 0 : -1);
        if (curRow <= row)
          result = Math.max(result, curValue + sgn * (row - curRow));
        if (row <= stepRow)
          result = Math.max(result, stepPos - sgn * (stepRow - row));

        if (row == stepRow && row == curRow+1 && deltaX < -1)
          result = Math.max(result, curValue-1);
      }

      curRow = step.getPos();
      curValue = step.getValue();

      if (stepRow > row)
        return result;
    }
    return result;
  }

  /**
   * Kind of step at the anchor's row, scanning from the tie end through the first step below it.
   * Either arrow outranks the other kinds, and up and down may not both occur; otherwise the last
   * kind seen is returned, or null when the scan is cut off as in resolveBefore.
   */
  public StepType getArrow(Node anchor) {
    if (anchor.getRow() < start.getRow())
      return null;

    Integer tieEnd = findTieEnd(steps, anchor.getRow(), findIndex(steps, anchor.getRow()));
    if (tieEnd == null || tieEnd.intValue() >= steps.size())
      return null;

    boolean hasUp = false;
    boolean hasDn = false;
    StepType result = null;
    int i = tieEnd.intValue();
    if (i == -1)
      i = 0;

    for (; i < steps.size(); i++) {
      Step step = ((Step) steps.get(i));
      StepType type = step.getType();

      if (type == StepType.ARROW_UP)
        hasUp = true;
      else if (type == StepType.ARROW_DOWN)
        hasDn = true;
      else
        result = type;

      if (step.getPos() > anchor.getRow())
        break;
    }

    Log2.assertTrue(!hasUp || !hasDn);
    if (hasUp) {
      return StepType.ARROW_UP;
    }
    else if (hasDn) {
      return StepType.ARROW_DOWN;
    }
    else {
      return result;
    }
  }

  /**
   * Emits the path from the last point above the anchor's row down to one row below it, after an
   * onBranch with the ties so far. onStep runs before the row check, so the first step past that
   * range is reported too.
   */
  public void render(Node anchor, Projector projector, PathRenderer callback) {
    if (anchor.getRow() < start.getRow())
      return;

    int index = findIndex(steps, anchor.getRow());
    if (index >= steps.size())
      return;

    renderTies(callback, index >= 0 ? (Step) steps.get(index) : null);

    // Find x/y of initial point.
    Point p;
    if (index < 0) {
      int x = start.getColumn();
      p = projector.computePoint(start.getRow(), x, Side.BOTTOM);
    }
    else {
      Step s0 = (Step) steps.get(index);
      int x = s0.getValue();
      p = projector.computePoint(s0.getPos(), x, s0.getBias());
    }
    callback.emitPoint(p.x, p.y);

    for (int i = index+1; i < steps.size(); i++) {
      Step step = (Step) steps.get(i);

      callback.onStep(step, projector);

      int row = step.getPos();
      if (row > anchor.getRow() + 1)
        break;

      // On a top-biased step of a tie row the renderer gets a fresh onBranch with the ties up to
      // here, and the saved current point is emitted again so the path resumes in place.
      if (step.getBias() == Side.TOP ) {
        if (ties != null && ties.hasTieAt(row)) {
          float[] coords = new float[2];
          callback.readPoint(coords);

          renderTies(callback, step);
          callback.emitPoint(coords[0], coords[1]);
        }
      }
    }

  }

  /**
   * Fixed straight step; skipped without error only when the last step is a jump on this row with
   * equal or higher bias.
   */
  public void lineTo(int row, int x, @NotNull Side bias) {
    if (!canAppend(row, bias, false)) {
      return;
    }

    steps.add(new Step(StepType.LINE, row, x, bias, true));
  }

  public void curveTo(int row, int x, @NotNull Side bias) {
    if (!canAppend(row, bias, false)) {
      return;
    }

    steps.add(new Step(StepType.CURVE, row, x, bias, true));
  }

  /**
   * Jumps are the only steps built non-fixed, so resolveAfter does not interpolate across them and
   * findTieEnd stops at them.
   */
  public void jumpTo(int row, int x, @NotNull Side bias) {
    if (!canAppend(row, bias, false)) {
      return;
    }

    steps.add(new Step(StepType.JUMP, row, x, bias, false));
  }

  /**
   * Strict canAppend runs only for its assertion and exception; the arrow is appended whatever it
   * returns.
   */
  public void arrowDownTo(int row, int x, @NotNull Side bias) {
    canAppend(row, bias, true);
    steps.add(new Step(StepType.ARROW_DOWN, row, x, bias, true));
  }

  public void arrowUpTo(int row, int x, @NotNull Side bias) {
    canAppend(row, bias, true);
    steps.add(new Step(StepType.ARROW_UP, row, x, bias, true));
  }

  /**
   * Files the tie under its row, then asserts that the step before the tie end sits on the tie row
   * with top bias or, when the path ends above that row, is a final arrow.
   */
  public void addTie(Node anchor, Node tie) {
    if (ties == null)
      ties = new TieTable();
    ties.addTie(tie, anchor);

    // Passing index 0 makes the scan begin at the second step, so the result is never -1; a result
    // equal to the size falls back to the last step.
    Integer tieRow = findTieEnd(steps, tie.getRow(), 0);
    int index = Log2.requireNonNull(tieRow).intValue();
    Log2.assertTrue(index >= 0);

    if (index == steps.size())
      index--;
    
    Step step = (Step) steps.get(index);
    if (step.getPos() < tie.getRow()) {
      Log2.assertTrue(index == steps.size()-1);
      Log2.assertTrue(step.getType() == StepType.ARROW_UP || step.getType() == StepType.ARROW_DOWN);
    }
    else {
      Log2.assertTrue(step.getPos() == tie.getRow());
      Log2.assertTrue(step.getBias() == Side.TOP);
    }
  }

  public Object getStartValue() {
    return start.getValue();
  }

  /**
   * If branch ends with CURVE->LINE->CURVE sequence whose segments run along
   * the same diagonal, replace these segments by a single curve.
   */
  public void simplifyCurves() {
    final int N = steps.size();
    if (N < 3)
      return;

    Step last = (Step) steps.get(N - 1);
    if (last.getType() != StepType.CURVE)
      return;

    Step prev1 = (Step) steps.get(N - 2);
    if (prev1.getType() != StepType.LINE)
      return;

    if (ties != null && ties.hasTieAt(prev1.getPos()))
      return;

    if (!isDiagonal(prev1.getPos(), prev1.getValue(), last))
      return;

    Step prev2 = (Step) steps.get(N - 3);
    if (prev2.getType() != StepType.CURVE)
      return;

    if (prev1.getValue() != prev2.getValue() || prev1.getPos() != prev2.getPos()) {
      return;
    }

    // We can remove prev1/prev2.
    int prev0Pos;
    int prev0Value;
    if (N >= 4) {
      Step prev0 = (Step) steps.get(N - 4);
      prev0Pos = prev0.getPos();
      prev0Value = prev0.getValue();
    }
    else {
      prev0Pos = start.getRow();
      prev0Value = start.getColumn();
    }
    
    if (isDiagonal(prev0Pos, prev0Value, prev2) && isDiagonal(prev0Pos, prev0Value, last)) {
      // Removing from the highest index down keeps the remaining indexes valid. Example: start
      // (0,0), curve to (2,2), line to (2,2), curve to (4,4) becomes one curve to (4,4).
      steps.remove(N-1);
      steps.remove(N-2);
      steps.remove(N-3);
      steps.add(new Step(StepType.CURVE, last.getPos(), last.getValue(), last.getBias(), true));
    }
  }

  private static boolean isDiagonal(int prev0Pos, int prev0Value, Step node) {
    return Math.abs(node.getPos() - prev0Pos) == Math.abs(node.getValue() - prev0Value);
  }

  List getSteps() {
    return Collections.unmodifiableList(steps);
  }

  Integer getMinRevision() {
    return minRevision;
  }

  void setMinRevision(Integer minRevision) {
    // Min must stay below max whenever both are set; setMaxRevision also requires min to be set
    // first.
    Log2.assertTrue(minRevision == null || maxRevision == null || minRevision.intValue() < maxRevision.intValue());
    this.minRevision = minRevision;
  }

  Integer getMaxRevision() {
    return maxRevision;
  }

  void setMaxRevision(int maxRevision) {
    Log2.assertTrue(minRevision != null);
    Log2.assertTrue(minRevision.intValue() < maxRevision);
    this.maxRevision = maxRevision;
  }

  /**
   * Removes from the end every step on the given row or below, and any bottom-biased step on
   * row-1. A removed curve starting above row-1 becomes a curve ending on row-1 one column back
   * toward its previous point; a removed jump is dropped; any other kind crossing row-1 throws.
   * Example: trimming at row 5 a curve from (2,5) to (6,9) leaves a curve to (4,8).
   */
  void trimFrom(int row) {
    for (int index = steps.size()-1; index >= 0; index--) {
      Step last = (Step) steps.get(index);
      Step prev = index >= 1 ? (Step) steps.get(index-1) : null;

      if (last.getPos() < row-1 || last.getPos() == row-1 && last.getBias() != Side.BOTTOM)
        break;

      int prevY = prev != null ? prev.getPos() : start.getRow();
      int prevX = prev != null ? prev.getValue() : start.getColumn();

      steps.remove(index);

      if (prevY < row-1) {
        StepType type = last.getType();
        if (type == StepType.CURVE)
          steps.add(new Step(StepType.CURVE, row-1, last.getValue() + (prevX < last.getValue() ? -1 : 1), last.getBias(), last.isFixed()));
        else if (type == StepType.JUMP) {
          // Jumps are dropped.
        }
        else
          throw new BugException();
      }
    }
  }

  TieTable getTies() {
    return ties;
  }

  /**
   * The branch's revision then follows the parent's effective revision; a null parent removes the
   * override.
   */
  void attach(Integer peg, Branch parent) {
    this.peg = peg;
    this.parent = parent;

    revisionMark.setOverriddenBy(parent != null ? parent.getRevisionMark() : null);
  }

  @NotNull
  RevisionMark getRevisionMark() {
    return revisionMark;
  }

  void reset() {
    steps.clear();
    revisionMark.clear();
    ties = null;
    minRevision = null;
    maxRevision = null;
    peg = null;
    parent = null;
  }

  // Exclude all ties which would be emitted with later steps.
  private void renderTies(@NotNull PathRenderer callback, @Nullable Step step) {
    if (ties != null && step != null) {
      List ties = new ArrayList();
      ties.add(this.start);
      ties.addAll(this.ties.getTiesBetween(this.start.getRow(), step.getPos()));
      callback.onBranch(this, ties);
    }
    else {
      callback.onBranch(this, Collections.singletonList(this.start));
    }
  }

  /**
   * Allows any step after an empty path, on a later row, or with a higher bias on the same row.
   * Otherwise a trailing jump gives false, strict mode after a non-arrow gives false, and every
   * other case throws.
   */
  private boolean canAppend(int row, Side bias, boolean strict) {
    if (steps.isEmpty())
      return true;

    Step step = (Step) steps.get(steps.size() - 1);
    int stepRow = step.getPos();
    if (stepRow < row)
      return true;
    Log2.assertTrue(stepRow == row);

    if (step.getBias().getValue() < bias.getValue())
      return true;

    StepType t = step.getType();
    if (t == StepType.JUMP)
      return false;
    if (!(t == StepType.ARROW_UP || t == StepType.ARROW_DOWN) && strict) 
      return false;

    throw new BugException();
  }

  /**
   * Index of the last step whose row is before the given one, or -1 when none is; lowerBound gives
   * a guess that the two loops correct. Example: rows 1, 3, 3, 6 with row 3 give 0.
   */
  private static int findIndex(List steps, int row) {
    if (steps.isEmpty())
      return -1;

    int index = lowerBound(steps, row);
    int size = steps.size();
    if (index == size)
      index--;

    while (index < size-1 && ((Step)steps.get(index+1)).getPos() < row)
      index++;
    while (index >= 0 && ((Step)steps.get(index)).getPos() >= row)
      index--;

    return index;
  }

  private static int lowerBound(List steps, int row) {
    Log2.assertTrue(steps.size() > 0);

    int from = 0;
    int to = steps.size()-1;
    while (from <= to) {
      int index = (from + to) >> 1;
      Step step = (Step) steps.get(index);

      int result = Comparators.compareInts(step.getPos(), row - 1);
      if (result < 0)
        from = index + 1;
      else if (result > 0)
        to = index - 1;
      else
        return index;
    }
    // No exact match: -1 if every step lies after row-1, else the first step after it.
    if (to == -1)
      return to;
    return from;
  }

  /**
   * Returns the index before the first step after index that lies below row, or on row with at
   * least bottom bias; -1 means the start node. A non-fixed step below row gives null, and running
   * out of steps gives the list size.
   */
  private static Integer findTieEnd(List steps, int row, int index) {
    index++;
    while (index < steps.size()) {
      Step step = (Step) steps.get(index);

      int pos = step.getPos();
      if (pos >= row) {
        if (step.isFixed() || pos <= row) {
          if (pos != row || step.getBias().getValue() >= Side.BOTTOM.getValue())
            return new Integer(index-1);
        }
        else
          return null;
      }

      index++;
    }
    return new Integer(index);
  }
}
