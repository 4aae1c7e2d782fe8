package talvatra;

import java.util.List;

/**
 * Finds the entries matching a pattern
 */
public interface PatternMatcher {

  /**
   * Treats the pattern as a regular expression when the flag is set.
   */
  List findMatches(String pattern, boolean regularExpressions);
}
