/*
 * Wraps a RevisionTable, exposing its full column list and its ordered visible subset, and lets
 * callers change visibility by column name. Every change copies the current visible list, edits
 * the copy and passes the whole list back through setColumnOrder, so order and membership are set
 * in one call. Columns are matched by name with Objects.equals, and the first column whose name
 * matches wins.
 */
package talvatra;

import com.miratra.app.gui.ColumnDefaults;
import com.miratra.app.gui.TableHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ColumnOrderModel {

  private final RevisionTable model;

  ColumnOrderModel(final RevisionTable model) {
    this.model = model;
  }

  public List getAvailableColumns() {
    return this.model.getColumns();
  }

  public List getVisibleColumns() {
    return this.model.getVisibleColumns();
  }

  public void setVisibleColumns(final List columns) {
    this.model.setColumnOrder(columns);
  }

  public List getVisibleNames() {
    final List names = new ArrayList();

    for (final Iterator iterator = this.getVisibleColumns().iterator(); iterator.hasNext(); ) {
      final TableHandler column = (TableHandler)iterator.next();
      names.add(column.getName());
    }

    return names;
  }

  /**
   * Hidden names come back sorted alphabetically, not in table order, and membership is tested
   * with List.contains. For example, columns A, C, B with only A visible yield [B, C].
   */
  public List getHiddenNames() {
    final List visible = this.getVisibleColumns();

    final List hidden = new ArrayList();
    for (final Iterator i = this.model.getColumns().iterator(); i.hasNext(); ) {
      final TableHandler column = (TableHandler)i.next();
      final boolean isVisible = visible.contains(column);
      if (isVisible) {
        continue;
      }

      hidden.add(column.getName());
    }

    Collections.sort(hidden);

    return hidden;
  }

  /**
   * When showing, this returns the column that is now visible; when hiding, it always returns
   * null, even when the hide succeeded. A newly shown column is appended at the end of the visible
   * order. An unknown name returns null without touching the table, and calls that change nothing
   * (already visible or already hidden) skip setColumnOrder.
   */
  public TableHandler setColumnVisible(final String columnName, final boolean visible) {
    final List visibleColumns = new ArrayList(this.getVisibleColumns());

    final TableHandler visibleColumn = this.findColumn(columnName, visibleColumns);
    if (visible) {
      if (visibleColumn != null) {
        return visibleColumn;
      } else {
        final TableHandler column = this.findColumn(columnName, this.model.getColumns());
        if (column == null) {
          return null;
        } else {
          visibleColumns.add(column);
          this.setVisibleColumns(visibleColumns);
          return column;
        }
      }
    } else {
      if (visibleColumn == null) {
        return null;
      } else {
        visibleColumns.remove(visibleColumn);
        this.setVisibleColumns(visibleColumns);
        return null;
      }
    }
  }

  public void applyDefaults(final ColumnDefaults defaults) {
    this.model.applyDefaults(defaults);
  }

  /**
   * Linear search that returns the first match or null. A null name matches a column whose name is
   * null.
   */
  private TableHandler findColumn(final String name, final List columns) {
    for (final Iterator i = columns.iterator(); i.hasNext(); ) {
      final TableHandler candidate = (TableHandler)i.next();
      if (Objects.equals(name, candidate.getName())) {
        return candidate;
      }
    }

    return null;
  }
}
