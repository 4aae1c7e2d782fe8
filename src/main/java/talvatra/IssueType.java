/*
 * A fixed set of issue types, each with a display name and a string code, plus a lookup from a
 * code back to its type.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class IssueType {

  public static final IssueType BUG;
  public static final IssueType NEW_FEATURE;
  public static final IssueType TASK;
  public static final IssueType IMPROVEMENT;
  public static final IssueType UNKNOWN;
  public static final List ALL;
  private final String name;
  private final String code;

  /**
   * Scans ALL in order and returns the first type whose code equals the argument. UNKNOWN's null
   * code never matches, so a null or unmatched code such as "9" returns UNKNOWN, while "3" returns
   * TASK.
   */
  public static IssueType fromCode(String code) {
    Iterator iterator = ALL.iterator();

    IssueType type;
    do {
      if (!iterator.hasNext()) {
        return UNKNOWN;
      }
      type = (IssueType) iterator.next();
    } while (type.code == null || !type.code.equals(code));
    return type;

  }

  public IssueType(String name, String code) {
    this.name = name;
    this.code = code;
  }

  @Override
  public String toString() {
    return this.name;
  }

  static {

    BUG = new IssueType("bug", "1");

    NEW_FEATURE = new IssueType("new-feature", "2");

    TASK = new IssueType("task", "3");

    IMPROVEMENT = new IssueType("improvement", "4");

    UNKNOWN = new IssueType("unknown", (String) null);

    // Built after the constants, so fromCode, which reads ALL, sees every type.
    IssueType[] all = new IssueType[]{BUG, NEW_FEATURE, TASK, IMPROVEMENT, UNKNOWN};

    ALL = Collections.unmodifiableList(Arrays.asList(all));

  }
}
