/*
 * Dispatches on behalf of a BaseDialog and counts as disposed once the dialog is disposed or no
 * longer visible; dispatch adds nothing to the base class.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class DisposableEdtDispatcher extends AbstractEdtDispatcher {
   private final BaseDialog owner;

   public DisposableEdtDispatcher(@NotNull BaseDialog owner) {
      super(owner.getDisplayer());
      this.owner = owner;
   }

   @Override
   public boolean isDisposed() {
      return this.owner.isDisposed() || !this.owner.isVisible();
   }

   @Override
   public void dispatch(@NotNull EdtRunnable edtRunnable) {
      super.dispatch(edtRunnable);
   }
}
