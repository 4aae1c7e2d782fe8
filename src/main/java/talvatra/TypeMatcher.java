package talvatra;

/**
 * Matches a class.
 */
public interface TypeMatcher {

  /**
   * Check if an object is of a specific class.
   *
   * @param obj  the object.
   * @return  <code>true</code> if the object matches.
   */
  boolean accepts(Object obj);
}
