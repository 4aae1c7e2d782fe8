/*
 * Extends DiffServices with access to the workspace used as compare options.
 */
package talvatra;

public interface CompareContext extends DiffServices {
  Workspace getCompareOptions();
}
