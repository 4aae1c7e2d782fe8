/*
 * Callback given a tree so the implementer can adjust its selection, as TreeSelectionUpdater does.
 */
package talvatra;

public interface SelectionListener6 {
   void onSelect(TreeViewBase tree);
}
