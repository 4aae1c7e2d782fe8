/*
 * Resumes taskbar progress that BaseDialog.show paused, on the dialog's first Activate or on its
 * Dispose, whichever comes first; later events unpause it again.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DialogActivationListener implements Listener {
   final TaskBarProgress activationState;
   final BaseDialog dialog;

   DialogActivationListener(BaseDialog dialog, TaskBarProgress activationState) {
      this.dialog = dialog;
      this.activationState = activationState;
   }

   @Override
   public void handleEvent(Event event) {
      switch (event.type) {
         case SWT.Dispose:
         case SWT.Activate:
            this.activationState.setPaused(false);
            break;
         default:
            break;
      }
   }
}
