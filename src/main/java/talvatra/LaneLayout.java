/*
 * Tracks which branch occupies each column while one node's row is being laid out, with a null
 * entry marking a free column. create seeds the columns from the node's parentless upper branches,
 * putting each at the value of its last step. columns is the working copy that start, stop, move,
 * free and compact change. initialColumns keeps the seeded state, and startConnector uses it to
 * place a new branch near one that already ends at its start. extendConnectors draws every
 * occupied column into the next row, and finishConnectors simplifies the curves.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class LaneLayout {

  private static final Logger2 LOG =
    Loggers.getLogger("sc.vcs.loggraph.layout");
  /**
   * Never modified after construction; it is only searched to find where an incoming branch
   * originally sat.
   */
  private final List initialColumns;
  private final ArrayList columns;
  private final Node node;
  /**
   * When true, the assertions that forbid several branches with the same end or start are skipped.
   */
  private final boolean relaxed;

  // ---------- Initialization ----------

  public static LaneLayout create(Node node, boolean relaxed) {
    // The list index is the column, so it is padded with nulls up to the column of the last step.
    // For example, a step value of 2 on an empty list gives [null, null, upper].
    List<Branch> initialColumns = new ArrayList<Branch>();
    Set<Node> ends = new HashSet<Node>();
    for (Branch upper : node.getUpper()) {
      if (upper.getParent() != null) continue;
      List<Step> steps = upper.getSteps();
      if (steps.size() > 0) {
        Step s = steps.get(steps.size() - 1);
        int column = s.getValue();
        while (initialColumns.size() <= column) {
          initialColumns.add(null);
        }
        // Each end node may appear only once unless relaxed, and no two branches may claim the
        // same column.
        Log2.assertTrue(ends.add(upper.getEnd()) || relaxed);
        Log2.assertTrue(initialColumns.get(column) == null);
        initialColumns.set(column, upper);
      } else {
        // Every seeded upper branch must already have at least one step, because its column comes
        // from that step.
        throw new BugException();
      }
    }
    return new LaneLayout(initialColumns, node, relaxed);
  }

  private LaneLayout(List initialColumns, Node node, boolean relaxed) {
    this.node = node;
    // Separate copies are made so that later changes to columns leave the seeded snapshot
    // untouched.
    this.initialColumns = new ArrayList(initialColumns);
    this.columns = new ArrayList(initialColumns);
    this.relaxed = relaxed;
  }

  // ---------- API ----------

  public List<Branch> getConnectors(boolean withNulls) {
    return withNulls ? new ArrayList(columns) : withoutNulls(columns);
  }

  public void stopConnector(@NotNull Branch branch, boolean isVisible) {
    if (LOG.isDebugEnabled()) LOG.debug("Stopping connector " + branch);
    // Frees the branch's column. If the branch ends somewhere other than this node and is visible,
    // it then draws a line and a downward arrow from its last x to this node's row.
    int index = columns.indexOf(branch);
    Log2.assertTrue(index >= 0);
    columns.set(index, null);
    if (branch.getEnd() != node && isVisible) {
      int endX = Log2.requireNonNull(Branch.lastEndOr(
        branch, branch.getStart().getColumn()));
      int endY = node.getRow();
      branch.lineTo(endY, endX, Side.BOTTOM);
      branch.arrowDownTo(endY, endX, Side.BOTTOM);
    }
  }

  /**
   * Inserts a null at index when that column is past the end or occupied. insertAt then absorbs
   * the shift at the next gap. For example, freeColumn(0) on [A, B, null, C] gives [null, A, B,
   * C].
   */
  public void freeColumn(int index) {
    if (LOG.isDebugEnabled()) LOG.debug("Free first column");
    if (columns.size() <= index ||
      (Branch)columns.get(index) != null)
    {
      insertAt(null, index);
    }
  }

  public Branch startConnector(@NotNull Branch branch, Integer index) {
    if (LOG.isDebugEnabled()) LOG.debug("Starting connector " + branch);
    // No current column may hold a branch that ends at this branch's start unless relaxed. If a
    // seeded branch ended there, the new one goes near that branch's column; otherwise it goes to
    // index or to the first free column.
    Log2.assertTrue(findConnector(branch.getStart(), columns) == null || relaxed);
    Branch c = findConnector(branch.getStart(), initialColumns);
    if (c != null) {
      placeNear(branch, c, index);
    } else {
      placeConnector(branch, index);
    }
    return branch;
  }

  public void moveConnector(@NotNull Branch branch, @NotNull Integer column) {
    // The branch must already be placed; its old column is cleared before it is placed again, so
    // it never occupies two columns.
    int index = columns.indexOf(branch);
    boolean removed = index >= 0;
    if (removed) columns.set(index, null);
    Log2.assertTrue(removed);
    placeConnector(branch, column);
  }

  public void compactColumns(Integer preferredIndex, int maxOut) {
    if (LOG.isDebugEnabled()) LOG.debug("Compacting columns");
    // o counts the length of the current run of empty columns and p is where that run begins. An
    // occupied column, or the preferred index, ends the run.
    int o = 0;
    int p = -1;
    boolean aggressive = false;
    for (int i = 0; i < columns.size() - 1;) {
      Branch c = (Branch)columns.get(i);
      if (c != null || (preferredIndex != null && preferredIndex == i)) {
        o = 0;
        i++;
        continue;
      } else {
        if (o == 0) {
          p = i;
        }
        o++;
        // Once a run is longer than maxOut, i jumps back to p and every consecutive null from p
        // onward is removed. From then on every empty column is removed at once. For example, with
        // maxOut 1, [A, null, null, B] becomes [A, B].
        if (aggressive || o > maxOut) {
          i = p;
          aggressive = true;
        } else {
          i++;
          continue;
        }
      }
      while (i < columns.size() && columns.get(i) == null) {
        columns.remove(i);
      }
      p = -1;
    }
    // The main loop stops before the last column, so trailing empty columns are trimmed here
    // instead.
    while (columns.size() > 0 &&
      (columns.get(columns.size() - 1)) == null)
    {
      columns.remove(columns.size() - 1);
    }
  }

  // @return either branch or null
  public Branch getConnector(@NotNull Node node) {
    // Relaxed layouts may hold several branches ending at the same node, so the first match would
    // not be meaningful.
    Log2.assertTrue(!relaxed);
    return findConnector(node, columns);
  }

  // @return either Integer or null
  public Integer indexOf(@NotNull Branch row) {
    for (int i = 0, size = columns.size(); i < size; i++) {
      // Compares by identity; null means the branch holds no column.
      if (columns.get(i) == row) {
        return i;
      }
    }
    return null;
  }

  public void extendConnectors() {
    if (LOG.isDebugEnabled()) LOG.debug("Extend connectors for " + node.getValue());
    for (int index = 0, size = columns.size();
        index < size; index++)
    {
      Branch c = (Branch)columns.get(index);
      if (c == null) {
        continue;
      }
      // lastX is where the branch currently ends, or its start column when it has no steps yet. y
      // is this node's row, and every branch is continued to row y + 1 at its own column index.
      int lastX = Branch.lastEndOr(c,
        c.getStart().getColumn());
      List<Step> steps = c.getSteps();
      int y = node.getRow();
      // An open branch, one whose last step lies above this row or is a down arrow, jumps to the
      // next row and gets an arrow up instead of a drawn line.
      if (isOpenAt(steps, y)) {
        c.jumpTo(y + 1, index, Side.TOP);
        c.arrowUpTo(y + 1, index, Side.TOP);
      } else if (lastX == index) {
        c.lineTo(y + 1, index, Side.TOP);
      } else {
        if (steps.size() > 0) {
          Step s = steps.get(steps.size() - 1);
          // A branch not yet at its column must have its last step on this row before it curves
          // across to index.
          Log2.assertTrue(s.getPos() == y);
          // Include line up only if going from the top:
          if (s.getBias() == Side.TOP) {
            c.lineTo(y, lastX, Side.BOTTOM);
          }
        }
        c.curveTo(y + 1, index, Side.TOP);
      }
    }
  }

  public void finishConnectors() {
    for (Branch c : (List<Branch>) columns) {
      if (c == null) {
        continue;
      }
      // Runs only over occupied columns, after the extension steps have drawn them.
      c.simplifyCurves();
    }
  }

  // ---------- Internal implementation ----------

  // Either place the c at index
  // or place it to the first free column (index can be null).
  // @return index of the column where connector was placed
  private int placeConnector(
      @NotNull Branch c, Integer index)
  {
    if (index == null) {
      int size = columns.size();
      for (int i = 0; i < size; i++) {
        if (columns.get(i) == null) {
          columns.set(i, c);
          return i;
        }
      }
      columns.add(c);
      return columns.size() - 1;
    } else {
      // Any index the loop pads up to is filled with nulls. An occupied slot causes a shift
      // through insertAt instead of an overwrite.
      Log2.assertTrue(index < 1000);
      int i = index;
      while (i >= columns.size()) {
        columns.add(null);
      }
      if (columns.get(i) == null) {
        columns.set(i, c);
      } else {
        insertAt(c, i);
      }
      return i;
    }
  }

  // @return index of the column where connector was placed
  private int placeNear(
      Branch c, Branch at, Integer index)
  {
    // endX is the column where the seeded branch finishes. When index is null and that column is
    // free, c takes it. When an index is given, it is clamped to the list size and c is inserted
    // there.
    int endX = Branch.lastEndOr(at,
      at.getStart().getColumn());
    if (endX < columns.size()) {
      Branch c2 = (Branch)columns.get(endX);
      if (index == null && c2 == null) {
        columns.set(endX, c);
        return endX;
      } else if (index != null) {
        index = Math.min(index, columns.size());
        insertAt(c, index);
        return index;
      }
    }
    // Also reached when endX is past the last column, or when index is null and endX is taken.
    return placeAtFreeSlot(c);
  }

  private int placeAtFreeSlot(Branch c) {
    for (int i = 0, size = columns.size(); i < size; i++) {
      Branch b = (Branch)columns.get(i);
      if (b == null) continue;
      // Looks for the first column whose branch shares c's start. It tries the free column to the
      // left, then the free column to the right, then inserting on the right if the next branch
      // already ends at or before i + 1, and otherwise appends.
      if (b.getStart() == c.getStart()) {
        if (i > 0 && columns.get(i - 1) == null) {
          columns.set(i - 1, c);
          return i - 1;
        } else if (i < size - 1) {
          Branch next = (Branch)columns.get(i + 1);
          if (next == null) {
            columns.set(i + 1, c);
            return i + 1;
          } else if (Branch.lastEndOr(next, next.getStart().getColumn()) <= i + 1) {
            insertAt(c, i + 1);
            return i + 1;
          } else {
            columns.add(c);
            return columns.size() - 1;
          }
        } else {
          columns.add(c);
          return columns.size() - 1;
        }
      }
    }
    // Reaching here means no placed branch shares c's start.
    throw new BugException();
  }

  private void insertAt(Branch c2, int index) {
    // After inserting, it removes the first null to the right so the shift stops at that gap. If
    // there is no gap, the list grows by one.
    columns.add(index, c2);
    for (int i = index + 1; i < columns.size(); i++) {
      Object o = columns.get(i);
      if (o == null) {
        columns.remove(i);
        return;
      }
    }
  }

  private static Branch findConnector(Node node, List connectors) {
    for (Iterator it = connectors.iterator();
          it.hasNext();)
    {
      Branch c = (Branch)it.next();
      // Returns the first non-null branch whose end is node, or null when there is none.
      if (c != null && c.getEnd() == node) {
        return c;
      }
    }
    return null;
  }

  private static boolean isOpenAt(List steps, int y) {
    if (steps.isEmpty()) return false;
    Step s = (Step)steps.get(steps.size() - 1);
    // An empty step list counts as closed.
    return s.getPos() < y ||
      s.getType() == StepType.ARROW_DOWN;
  }

  @NotNull
  private static List withoutNulls(List l) {
    List r = new ArrayList();
    for (Iterator it = l.iterator(); it.hasNext();) {
      Branch c = (Branch)it.next();
      if (c == null) continue;
      r.add(c);
    }
    return r;
  }
}
