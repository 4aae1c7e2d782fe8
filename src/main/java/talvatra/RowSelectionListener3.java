/*
 * Single no-argument callback for row selection changes; SelectionForwarder passes it on to a
 * TableSelectionModel.
 */
package talvatra;

public interface RowSelectionListener3 {

  void rowSelectionChanged();
}
