/*
 * Supplies a drag Transfer type and converts a list of dragged items into its data.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.dnd.Transfer;

public interface DragDataSource {
    Transfer getTransfer();

    Object toData(List list);
}
