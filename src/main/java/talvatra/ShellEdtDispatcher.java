/*
 * Dispatcher tied to a WindowHost: it reports disposed exactly when the window does and otherwise
 * leaves dispatching to the base class.
 */
package talvatra;

import com.miratra.app.gui.WindowHost;
import org.jetbrains.annotations.NotNull;

public final class ShellEdtDispatcher extends AbstractEdtDispatcher {
   private final WindowHost shell;

   public ShellEdtDispatcher(@NotNull WindowHost shell, @NotNull DialogDisplayer displayer) {
      super(displayer);
      this.shell = shell;
   }

   @Override
   public boolean isDisposed() {
      return this.shell.isDisposed();
   }

   @Override
   public void dispatch(@NotNull EdtRunnable edtRunnable) {
      super.dispatch(edtRunnable);
   }
}
