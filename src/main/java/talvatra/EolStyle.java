/*
 * Fixed set of end-of-line styles, each of which adds itself to a shared registry when
 * constructed, exposed as the unmodifiable VALUES list in declaration order. fromValue maps a
 * stored keyword back to its constant, falling back to AS_IS.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class EolStyle extends NamedType {
  /**
   * Must be declared before the constants, because static initializers run in textual order and
   * each constructor adds to this list.
   */
  private static final List REGISTRY = new ArrayList();
  public static final EolStyle AS_IS = new EolStyle("as-is", "As Is", null);
  public static final EolStyle LF = new EolStyle("lf", "LF", "LF");
  public static final EolStyle CR = new EolStyle("cr", "CR", "CR");
  public static final EolStyle CRLF = new EolStyle("crlf", "CRLF", "CRLF");
  public static final EolStyle NATIVE = new EolStyle("native", "Native", "native");
  public static final List VALUES;
  private final String keyword;
  private final String label;

  public static EolStyle fromValue(String value) {
    // Matching is exact and case-sensitive; null or any unknown text gives AS_IS, whose keyword is
    // null.
    if (Objects.equals(value, "LF"))
      return LF;
    if (Objects.equals(value, "CR"))
      return CR;
    if (Objects.equals(value, "CRLF"))
      return CRLF;
    if (Objects.equals(value, "native"))
      return NATIVE;
    return AS_IS;
  }

  private EolStyle(String name, String label, String value) {
    super(name);
    REGISTRY.add(this);
    keyword = value;
    this.label = label;
  }

  public String getKeyword() {
    return keyword;
  }

  public String getSvnKeyword() {
    // The native style has no Subversion keyword here, so it returns null, the same as AS_IS.
    if ("native".equals(keyword))
      return null;
    else
      return keyword;
  }

  public String getLabel() {
    return label;
  }

  static {
    // Runs after all five constants have registered, so VALUES lists them in declaration order.
    VALUES = Collections.unmodifiableList(REGISTRY);
  }
}
