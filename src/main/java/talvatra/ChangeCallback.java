/*
 * Receives a boolean; DiffMergeModel reports its enabled state through it.
 */
package talvatra;

public interface ChangeCallback {

  void onChanged(boolean changed);
}
