/*
 * Dispatcher for a DialogDisplayer with no owning window: it always reports not disposed, and
 * dispatch adds nothing to the base class.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class NeverDisposedEdtDispatcher extends AbstractEdtDispatcher {
   public NeverDisposedEdtDispatcher(@NotNull DialogDisplayer displayer) {
      super(displayer);
   }

   @Override
   public boolean isDisposed() {
      return false;
   }

   @Override
   public void dispatch(@NotNull EdtRunnable edtRunnable) {
      super.dispatch(edtRunnable);
   }
}
