/*
 * A three-way text state, with copyValues returning a fresh copy of the constants array.
 */
package talvatra;

public enum TextState {
  conflict, modified, unchanged;

  public static TextState[] copyValues() {
    return values().clone();
  }
}
