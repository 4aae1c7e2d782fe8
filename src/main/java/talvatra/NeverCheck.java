/*
 * The Check behind Check.NEVER; test returns false on every call.
 */
package talvatra;

final class NeverCheck implements Check {
  @Override
  public boolean test() {
    return false;
  }
}
