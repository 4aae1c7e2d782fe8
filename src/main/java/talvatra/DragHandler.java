/*
 * Callbacks for table drag and drop: a drop check, preview building and a data source.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Table;

public interface DragHandler {
    boolean isDropAllowed(Table table, int i);

    DragPreview createPreview(List list, int i);

    DragDataSource getDataSource();
}
