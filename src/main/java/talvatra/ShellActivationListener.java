/*
 * Keeps DialogManager.shellActive true exactly while some shell is active, as reported by the
 * shell activation observer.
 */
package talvatra;

import org.eclipse.swt.widgets.Shell;

class ShellActivationListener implements com.miratra.app.gui.ShellActivationObserver {
   final DialogManager manager;

   ShellActivationListener(DialogManager manager) {
      this.manager = manager;
   }

   @Override
   public void shellActivationChanged(Shell previous, Shell current) {
      this.manager.shellActive = current != null;
   }
}
