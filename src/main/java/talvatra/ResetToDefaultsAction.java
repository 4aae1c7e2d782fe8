/*
 * Menu action that resets the column chooser to a ColumnDefaults layout by rewriting the chooser's
 * lists, without touching the table itself. The default ids become the selected list in default
 * order, and every other available column goes to the available list in its original order.
 * Columns are looked up by name, so each default id must equal a column name.
 */
package talvatra;

import com.miratra.app.gui.ColumnDefaults;
import com.miratra.app.gui.TableHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class ResetToDefaultsAction extends Action2 {

  private final ColumnOrderModel orderModel;
  private final FormModel availableTarget;
  private final FormModel selectedTarget;
  private final ColumnDefaults defaults;

  public ResetToDefaultsAction(final ColumnOrderModel orderModel, final FormModel availableTarget, final FormModel selectedTarget, final ColumnDefaults defaults) {
    this.orderModel = orderModel;
    this.availableTarget = availableTarget;
    this.selectedTarget = selectedTarget;
    this.defaults = defaults;
    this.setName("Reset to Defaults");
  }

  @Override
  protected void performReset() {
    final List targetIds = this.defaults.getColumnIds();
    final List available = this.orderModel.getAvailableColumns();

    final Map columnsById = this.indexByName(available);

    final List visible = new ArrayList();
    for (final Iterator i = targetIds.iterator(); i.hasNext(); ) {
      final String id = (String)i.next();
      // remove both finds the column and marks it as used, so whatever is left in the map
      // afterwards is exactly the set of columns outside the defaults. An unknown id, or an id
      // listed twice, yields null and reaches requireNonNull.
      final TableHandler match = (TableHandler)columnsById.remove(id);
      Log2.requireNonNull(match);
      visible.add(match);
    }

    // columns that are not part of the defaults keep their original order
    final List hidden = new ArrayList();
    for (final Iterator i = available.iterator(); i.hasNext(); ) {
      final TableHandler column = (TableHandler)i.next();
      if (columnsById.containsKey(column.getName())) {
        hidden.add(column);
      }
    }

    replaceContents(this.availableTarget.getItems(), hidden);
    replaceContents(this.selectedTarget.getItems(), visible);
  }

  private Map indexByName(final List available) {
    final Map columnsById = new HashMap();

    for (final Iterator i = available.iterator(); i.hasNext(); ) {
      final TableHandler column = (TableHandler)i.next();
      final String id = column.getName();
      // Column names must be unique, or a later column would replace an earlier one in the map.
      Log2.assertTrue(!columnsById.containsKey(id));
      columnsById.put(id, column);
    }

    return columnsById;
  }

  private static void replaceContents(final ObservableList list, final List targetItems) {
    // Holding the notifier lock across clear and addAll groups both edits, and the finally block
    // releases the lock even if addAll fails.
    list.getNotifier().lock();

    try {
      list.clear();
      list.addAll(targetItems);
    } finally {
      list.getNotifier().unlock();
    }

  }
}
