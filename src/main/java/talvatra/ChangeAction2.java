/*
 * A fixed set of five change kinds with display labels, derived from a PathEntry's action; an ADD
 * that has a copy-from path becomes COPIED rather than ADDED.
 */
package talvatra;

public final class ChangeAction2 {

  public static ChangeAction2 fromChangedPath(PathEntry path) {
    ChangeAction action = path.getAction();
    switch (action) {
      case ADD:
        return path.getCopyFromPath() != null ? ChangeAction2.COPIED : ChangeAction2.ADDED;
      case DELETE:
        return ChangeAction2.DELETED;
      case REPLACE:
        return ChangeAction2.REPLACED;
      case MODIFY:
        return ChangeAction2.MODIFIED;
    }
    // Reached only for an action that none of the four cases handle; if the assertion does not
    // throw, the caller gets null.
    Log2.assertTrue(false);
    return null;
  }

  private ChangeAction2(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }

  public static final ChangeAction2 ADDED = new ChangeAction2("Added");
  public static final ChangeAction2 COPIED = new ChangeAction2("Copied");
  public static final ChangeAction2 DELETED = new ChangeAction2("Deleted");
  public static final ChangeAction2 REPLACED = new ChangeAction2("Replaced");
  public static final ChangeAction2 MODIFIED = new ChangeAction2("Modified");

  private final String label;
}
