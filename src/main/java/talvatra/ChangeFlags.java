/*
 * Exposes locked and dirty flags; DEFAULT reports neither as set.
 */
package talvatra;

interface ChangeFlags {
  ChangeFlags DEFAULT = new NoChangeFlags();

  boolean isLocked();

  boolean isDirty();
}
