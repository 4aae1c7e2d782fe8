/*
 * A boolean predicate with a shared NEVER instance whose test returns false.
 */
package talvatra;

public interface Check {
  Check NEVER = new NeverCheck();

  boolean test();
}
