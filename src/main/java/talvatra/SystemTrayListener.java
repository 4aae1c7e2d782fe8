/*
 * Forwards every transaction store event to the tray manager, which rebuilds the tray icon state;
 * the event source is cast to TransactionStore.
 */
package talvatra;

import com.miratra.app.gui.TransactionStoreListener;

class SystemTrayListener implements TransactionStoreListener {

  final SystemTrayManager owner;

  SystemTrayListener(SystemTrayManager manager) {
    owner = manager;
  }

  public void onEvent(final TransactionStore store) {
    owner.updateTray();
  }

  @Override
  public void accept(final Object source) {
    onEvent((TransactionStore) source);
  }

}
