/*
 * Registered by DialogManager.getDisplayerFor on the owner shell's Close event, it removes that
 * shell from dialogsByShell; it reacts to Close, not Dispose.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class ShellDisposeListener implements Listener {
   final DialogManager manager;

   ShellDisposeListener(DialogManager manager) {
      this.manager = manager;
   }

   @Override
   public void handleEvent(Event event) {
      Shell shell = Log2.requireNonNull((Shell)event.widget);
      this.manager.dialogsByShell.remove(shell);
   }
}
