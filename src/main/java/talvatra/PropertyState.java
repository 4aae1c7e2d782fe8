/*
 * Maps a status's text state onto three named property states, CONFLICT 0, MODIFIED 1 and
 * UNCHANGED 2, which sort by that ordinal. Each constructor stores the current size of values as
 * its ordinal before adding itself. The list must therefore be initialized before the static block
 * runs.
 */
package talvatra;

import com.miratra.app.gui.Named;
import java.util.ArrayList;
import java.util.List;

public final class PropertyState implements Named, Comparable {
  private static final List values = new ArrayList();
  public static final PropertyState CONFLICT;
  public static final PropertyState MODIFIED;
  public static final PropertyState UNCHANGED;
  private final int ordinal;
  private final String displayName;

  /**
   * Reads getTextState. Any value outside the three cases throws BugException, and a null state
   * makes the switch throw NullPointerException.
   */
  public static PropertyState fromPropertyStateKind(StatusBase status) {
    switch (status.getTextState()) {
      case conflict:
        return CONFLICT;
      case modified:
        return MODIFIED;
      case unchanged:
        return UNCHANGED;
    }

    throw new BugException();
  }

  private PropertyState(String displayName, int ordinal) {
    this.displayName = displayName;
    this.ordinal = ordinal;
    values.add(this);
  }

  @Override
  public String getName() {
    return this.displayName;
  }

  public int compareByOrder(PropertyState o) {
    return Comparators.compare(this.ordinal, o.ordinal);
  }

  @Override
  public String toString() {
    return this.displayName;
  }

  @Override
  public int compareTo(Object o) {
    return this.compareByOrder((PropertyState) o);
  }

  static {
    CONFLICT = new PropertyState("Conflict", values.size());
    MODIFIED = new PropertyState("Modified", values.size());
    UNCHANGED = new PropertyState("Unchanged", values.size());
  }
}
