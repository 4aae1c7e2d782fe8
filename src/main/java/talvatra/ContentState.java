/*
 * Content states of an item, with copyValues returning a fresh copy of the constants array.
 */
package talvatra;

public enum ContentState {
  conflict, inaccessible, modified, unchanged;

  public static ContentState[] copyValues() {
    return values().clone();
  }
}
