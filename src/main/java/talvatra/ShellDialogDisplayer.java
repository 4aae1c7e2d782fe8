/*
 * Displayer bound to one owner shell. getShell prefers any modal leaf shell in the application,
 * returns null once the owner is disposed, then the deepest dialog blocking the owner, and finally
 * the owner itself. It is never modal, so its dialogs get bit 32768 unless the parent passes on
 * 65536, and it accepts every registration.
 */
package talvatra;

import org.eclipse.swt.widgets.Shell;

import com.miratra.app.gui.SwtThreads;

class ShellDialogDisplayer implements DialogDisplayer {
   final Shell shell;
   final DialogManager manager;

   ShellDialogDisplayer(DialogManager manager, Shell shell) {
      this.manager = manager;
      this.shell = shell;
   }

   @Override
   public Shell getShell() {
      SwtThreads.checkSwtThread();

      // An application-wide modal leaf shell wins over this owner, even when it belongs to another
      // window.
      Shell activeShell = this.manager.getActiveShell();
      if (activeShell != null) {
         return activeShell;
      } else if (this.shell.isDisposed()) {
         return null;
      } else {
         // New dialogs stack on top of a dialog already open over the owner, not next to it.
         Shell blockingShell = this.manager.findBlockingShell(this.shell);
         if (blockingShell != null) {
            Log2.assertTrue(!blockingShell.isDisposed());
            return blockingShell;
         } else {
            return this.shell;
         }
      }
   }

   @Override
   public boolean isModal() {
      // Non-modal, so BaseDialog gives the dialog bit 32768 unless it inherits 65536 from its
      // parent.
      return false;
   }

   @Override
   public boolean registerDialog(BaseDialog dialog) {
      if (dialog == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return true;
      }
   }

   @Override
   public void unregisterDialog(BaseDialog dialog) {
      if (dialog == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
   }
}
