/*
 * A fixed set of issue resolutions, each with a display name and a string code. ALL lists them as
 * an unmodifiable list in declaration order. UNKNOWN has a null code. Unlike IssueType, this class
 * offers no lookup by code.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class IssueResolution {

  public static final IssueResolution FIXED;
  public static final IssueResolution WONT_FIX;
  public static final IssueResolution INCOMPLETE;
  public static final IssueResolution DUPLICATE;
  public static final IssueResolution CANNOT_REPRODUCE;
  public static final IssueResolution UNKNOWN;
  public static final List ALL;
  private final String name;
  private final String code;

  public IssueResolution(String name, String code) {

    this.name = name;
    this.code = code;
  }

  @Override
  public String toString() {
    // Returns the display name, for example "wont-fix", not the code.
    return this.name;
  }

  public String getCode() {
    return this.code;
  }

  static {

    FIXED = new IssueResolution("fixed", "1");

    WONT_FIX = new IssueResolution("wont-fix", "2");

    INCOMPLETE = new IssueResolution("incomplete", "3");

    DUPLICATE = new IssueResolution("duplicate", "4");

    CANNOT_REPRODUCE = new IssueResolution("cannot-reproduce", "5");

    UNKNOWN = new IssueResolution("unknown", (String) null);

    // ALL is built only after every constant is assigned, so it holds no nulls and runs from FIXED
    // to UNKNOWN.
    IssueResolution[] all = new IssueResolution[]{FIXED, WONT_FIX, INCOMPLETE, DUPLICATE, CANNOT_REPRODUCE, UNKNOWN};

    ALL = Collections.unmodifiableList(Arrays.asList(all));

  }
}
