/*
 * Decides where a BaseDialog is parented, whether it is modal, and whether it may open; a false
 * registerDialog makes show dispose it.
 */
package talvatra;

import org.eclipse.swt.widgets.Shell;

public interface DialogDisplayer {
   Shell getShell();

   boolean isModal();

   boolean registerDialog(BaseDialog dialog);

   void unregisterDialog(BaseDialog dialog);
}
