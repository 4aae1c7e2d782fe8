/*
 * Disposes every item of the listener's menu, and does nothing if the menu itself is already
 * disposed.
 */
package talvatra;

import org.eclipse.swt.widgets.MenuItem;

class MenuClearTask implements Runnable {
  final AnnotateMenuListener owner;

  MenuClearTask(AnnotateMenuListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.menu.isDisposed()) return;
    for (MenuItem item : owner.menu.getItems()) {
      item.dispose();
    }
  }
}
