/*
 * View contract for a list of items with a load state, the current selection and reloading.
 */
package talvatra;

import java.util.List;

public interface TransactionSource extends View {
  boolean isLoaded();

  List getItems();

  LogOperationContext getSelected();

  void reload();
}
