/*
 * Single no-argument callback; NodeSelection registers one on its SingleColumnTable to refresh its
 * selection.
 */
package talvatra;

public interface ChangeListener11 {
  void onChanged();
}
