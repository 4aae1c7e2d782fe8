/*
 * Layout record for one graph value. It holds the sets of upper and lower branches, a LaneTracker
 * owned by that value, and the row, column and maximum column that package code assigns during
 * layout. The public getters expose results read-only, while package-private methods give the
 * layout code the mutable branch sets and setters. Row, column and maximum column pass through
 * Log2.requireNonNull, and hasRow lets callers check the row before reading it.
 */
package talvatra;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class Node {
  private final Object value;

  private final ConnectorSet<Branch> upper = new ConnectorSet<>();
  private final ConnectorSet<Branch> lower = new ConnectorSet<>();
  private final LaneTracker tracker;
  private Integer row;
  private Integer column;
  private Integer maxColumn;

  public Node(Object author) {
    value = author;
    // Links this tracker adds to other trackers are tagged with this value, which lets
    // LaneTracker.reset find and withdraw them.
    tracker = new LaneTracker(author);
  }

  // ---------- Output parameters ----------

  public final boolean hasRow() {
    return row != null;
  }

  public final int getRow() {
    return Log2.requireNonNull(row);
  }

  public final int getColumn() {
    return Log2.requireNonNull(column);
  }

  public final Set getUpperView() {
    // The view reflects later changes to upper but cannot change it.
    return Collections.unmodifiableSet(upper);
  }

  /**
   * The branches that end or start at this node, upper ones first.
   */
  public final Set getBranches() {
    // A LinkedHashSet keeps upper branches first and lists a branch found in both sets only once.
    Set branches = new LinkedHashSet(upper);
    branches.addAll(lower);
    return branches;
  }

  public final int getMaxColumn() {
    return Log2.requireNonNull(maxColumn);
  }

  @NotNull
  public Object getValue() {
    return value;
  }

  // ---------- Internal ----------

  final ConnectorSet<Branch> getUpper() {
    return upper;
  }

  final ConnectorSet<Branch> getLower() {
    return lower;
  }

  final void setColumn(Integer column) {
    this.column = column;
  }

  final void setMaxColumn(Integer maxColumn) {
    this.maxColumn = maxColumn;
  }

  final void setRow(Integer row) {
    this.row = row;
  }

  final LaneTracker getTracker() {
    return tracker;
  }
}
