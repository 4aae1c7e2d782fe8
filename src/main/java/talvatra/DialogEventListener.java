/*
 * Routes one dialog shell's events to BaseDialog. It saves the size state on visible moves and
 * resizes, runs onOpened on the first activation with BaseDialog.activating set, and turns the
 * window close button, Escape and the Mac close shortcut into cancel(). Escape traversal is vetoed
 * so the key reaches the KeyDown branch.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.miratra.app.gui.ShellTracker;

class DialogEventListener implements Listener {
   final BaseDialog dialog;
   /**
    * Only the first Activate triggers onOpened; later activations are only reported to
    * ShellTracker.
    */
   private boolean firstPaint;

   DialogEventListener(BaseDialog dialog) {
      this.dialog = dialog;
      this.firstPaint = true;
   }

   @Override
   public void handleEvent(Event event) {
      if (event.type == SWT.Move || event.type == SWT.Resize) {
         if (!this.dialog.shell.isVisible()) {
            return;
         }

         this.dialog.saveSizeState(this.dialog.shell);
      } else if (event.type == SWT.Activate) {
         ShellTracker.onActivated(this.dialog.shell);

         if (!this.firstPaint) {
            return;
         }

         this.firstPaint = false;

         try {
            // The inner finally clears activating even when onOpened throws; the outer catch logs
            // the exception instead of letting it escape the event loop.
            BaseDialog.activating = true;

            try {
               this.dialog.onOpened();
            } finally {
               BaseDialog.activating = false;
            }
         } catch (Exception e) {
            Log2.logException(e);
         }
      } else if (event.type == SWT.Close) {
         // The native close is vetoed and replaced by cancel(), so the result goes through close
         // and is set to -1.
         event.doit = false;

         try {
            this.dialog.cancel();
         } catch (Exception e) {
            Log2.logException(e);
         }
      } else if (event.type == SWT.Traverse) {
         if (event.detail == SWT.TRAVERSE_ESCAPE) {
            // Escape traversal is blocked, so the key arrives as a KeyDown; any other traversal is
            // allowed.
            event.doit = false;
         } else {
            event.doit = true;
         }
      } else if (event.type == SWT.KeyDown) {
         if (event.doit && (BaseDialog.ESCAPE_SHORTCUT.matches(event) || SystemInfo.isMac() && BaseDialog.CLOSE_SHORTCUT.matches(event))) {
            event.doit = false;
            // Cancelled and cleared so later handling of this event no longer treats it as a
            // KeyDown.
            event.type = 0;
            this.dialog.cancel();
         }
      }

   }
}
