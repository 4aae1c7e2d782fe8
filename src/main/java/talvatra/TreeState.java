/*
 * Maps a remote status's content state onto four named states that sort by creation order.
 * CONFLICT 0 and INACCESSIBLE 1 come from field initializers, then MODIFIED 2 and UNCHANGED 3 from
 * the static block. Each ordinal is the size of values at construction, taken before the instance
 * appends itself, so values must be initialized first.
 */
package talvatra;

import com.miratra.app.gui.Named;
import java.util.ArrayList;
import java.util.List;

public final class TreeState implements Named, Comparable {
  private static final List values = new ArrayList();
  public static final TreeState CONFLICT = new TreeState("Conflict", values.size());
  public static final TreeState INACCESSIBLE = new TreeState("Inaccessible", values.size());
  public static final TreeState MODIFIED;
  public static final TreeState UNCHANGED;
  private final int ordinal;
  private final String displayName;

  /**
   * A content state outside the four cases throws BugException, and a null one makes the switch
   * throw NullPointerException.
   */
  public static TreeState fromItemStatus(RemoteStatus status) {
    switch (status.getContentState()) {
      case conflict:
        return CONFLICT;
      case inaccessible:
        return INACCESSIBLE;
      case modified:
        return MODIFIED;
      case unchanged:
        return UNCHANGED;
    }

    throw new BugException();
  }

  private TreeState(String displayName, int ordinal) {
    this.displayName = displayName;
    this.ordinal = ordinal;
    values.add(this);
  }

  @Override
  public String getName() {
    return this.displayName;
  }

  public int compareByOrder(TreeState o) {
    return Comparators.compare(this.ordinal, o.ordinal);
  }

  @Override
  public String toString() {
    return this.displayName;
  }

  @Override
  public int compareTo(Object o) {
    return this.compareByOrder((TreeState) o);
  }

  static {
    MODIFIED = new TreeState("Modified", values.size());
    UNCHANGED = new TreeState("Unchanged", values.size());
  }
}
