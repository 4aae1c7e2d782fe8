/*
 * Four caret placement choices: none, preserve, or the last or first change.
 */
package talvatra;

public enum CursorAnchor {
  NONE,
  PRESERVE,
  TO_LAST_CHANGE,
  TO_FIRST_CHANGE
}
