/*
 * Runs a dialog's cleanup in two phases. handleEvent fires on the shell's Dispose: it marks the
 * shell as disposing, unregisters the dialog and calls onDisposed, then posts run asynchronously.
 * run waits until the shell is really disposed, retrying every 50 ms, then re-enables the parent,
 * restores its saved focus and hands the dialog's result to the option handler.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import com.miratra.app.gui.ShellTracker;
import com.miratra.app.gui.SwtThreads;

final class DialogCloseHandler implements Runnable, Listener {
   final Shell parentShell;
   final DialogOptionHandler optionHandler;
   final BaseDialog dialog;

   DialogCloseHandler(BaseDialog dialog, Shell parentShell, DialogOptionHandler optionHandler) {
      this.dialog = dialog;
      this.parentShell = parentShell;
      this.optionHandler = optionHandler;
   }

   @Override
   public void handleEvent(Event event) {
      if (this.dialog.hasChildShells()) {
         this.dialog.getLogger().warn("Disposing dialog with child dialog(s) - " + this.dialog.description + " " + this.toString(), new Throwable());
      }

      // The marker must not be set yet; each shell is expected to be disposed through this handler
      // only once.
      Log2.assertTrue(this.dialog.shell.getData("miratra.disposing") == null);
      // Marked before unregistering so DialogManager searches made during cleanup already skip
      // this shell.
      this.dialog.shell.setData("miratra.disposing", Boolean.TRUE);
      this.dialog.getLogger().info("Disposing dialog " + this.dialog.description);
      ShellTracker.onDisposed(this.dialog.shell);
      this.dialog.displayer.unregisterDialog(this.dialog);
      this.dialog.onDisposed();
      this.dialog.getLogger().info("Cleaned up dialog " + this.dialog.description);
      // The option handler runs after the dispose event has finished, not inside it.
      SwtThreads.runAsync(this);
   }

   @Override
   public void run() {
      this.dialog.getLogger().info("Close-handler for dialog " + this.dialog.description);
      if (this.dialog.shell.isDisposed()) {
         if (BaseDialog.DISABLE_PARENT && this.parentShell != null && !this.parentShell.isDisposed()) {
            this.dialog.getLogger().info("Enabling parent for dialog " + this.dialog.description);
            this.parentShell.setEnabled(true);
            if (this.dialog.savedFocus != null && !this.dialog.savedFocus.isDisposed() && this.dialog.savedFocus.getShell() == this.parentShell) {
               this.dialog.savedFocus.setFocus();
            }
         }

         this.dialog.getLogger().info("Showed dialog " + this.dialog.description + " (" + this.dialog.optionName(this.dialog.result) + ")");
         this.optionHandler.handleOption(this.dialog.result);
      } else {
         this.dialog.getLogger().warn("Delaying close-handler " + this.dialog.description);
         // Still not disposed, so run is retried after 50 ms.
         SwtThreads.runAfter(50, this);
      }

   }
}
