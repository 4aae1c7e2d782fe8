package talvatra;

/**
 * Represents an action during a commit.
 */
public enum ChangeAction
{
  /**
   * Resource was added.
   */
  ADD,
  /**
   * Resource was deleted.
   */
  DELETE,
  /**
   * Resource was replaced.  For example, a gif file could be deleted and then a gif file with the same name
   * was added. In Subversion, these two events are represented by a single item that has been replaced.
   */
  REPLACE,
  /**
   * Resource was modified.
   */
  MODIFY;

  ChangeAction()
  {
  }

  /**
   * Returns a fresh array on each call, so a caller can modify it without affecting others.
   */
  public static ChangeAction[] copyValues()
  {
    return values().clone();
  }
}
