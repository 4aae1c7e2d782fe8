/*
 * Every summary status an item can report, with copyValues handing out a private copy of the
 * array.
 */
package talvatra;

public enum ItemStatus {
  obstructed, incomplete, conflict, missing, unversioned, removed, added, replaced, copied, moved, history_scheduled, history_scheduled_modified, modified, unchanged, ignored, nested_root, remote;

  public static ItemStatus[] copyValues() {
    return values().clone();
  }
}
