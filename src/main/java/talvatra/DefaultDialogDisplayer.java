/*
 * Root displayer of DialogManager: it parents dialogs on the modal shell that the manager finds,
 * is always modal so BaseDialog adds bit 65536, and accepts every registration without keeping any
 * record.
 */
package talvatra;

import org.eclipse.swt.widgets.Shell;

import com.miratra.app.gui.SwtThreads;

class DefaultDialogDisplayer implements DialogDisplayer {
   final DialogManager manager;

   DefaultDialogDisplayer(DialogManager manager) {
      this.manager = manager;
   }

   @Override
   public Shell getShell() {
      SwtThreads.checkSwtThread();
      // May return null when no modal leaf shell exists; BaseDialog then creates a parentless
      // shell.
      return this.manager.getActiveShell();
   }

   @Override
   public boolean isModal() {
      return true;
   }

   @Override
   public boolean registerDialog(BaseDialog dialog) {
      if (dialog == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Never refuses a dialog, so show always opens it.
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
