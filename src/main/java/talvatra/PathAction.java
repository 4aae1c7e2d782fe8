package talvatra;

/**
 * Action performed on a path (tree item).
 */
public enum PathAction {

  /**
   * Path was added. 
   */
  added,

  /**
   * Path was removed. 
   */
  deleted,
  
  /**
   * Content was changed.
   */
  modified,
  
  /**
   * Path was removed and added immediately, in the same revision.  
   */
  replaced

}
