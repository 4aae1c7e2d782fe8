/*
 * Forwards every DialogDisplayer call to a target set later through setTarget, so it can be handed
 * out before the real displayer exists. When no target is set, non-release builds throw with the
 * creation trace as cause, and release builds fall back to the default displayer of the idle-task
 * object.
 */
package talvatra;

import org.eclipse.swt.widgets.Shell;

import com.miratra.app.gui.SwtThreads;

public final class DelegatingDialogDisplayer implements DialogDisplayer {
   /**
    * Creation trace used as the cause of the unset-target error, pointing at who built this
    * delegate.
    */
   private final Throwable creationStack = new Throwable();
   private DialogDisplayer target;

   @Override
   public Shell getShell() {
      return this.getTarget().getShell();
   }

   @Override
   public boolean isModal() {
      return this.getTarget().isModal();
   }

   @Override
   public boolean registerDialog(BaseDialog dialog) {
      if (dialog == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return this.getTarget().registerDialog(dialog);
      }
   }

   @Override
   public void unregisterDialog(BaseDialog dialog) {
      if (dialog == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.getTarget().unregisterDialog(dialog);
      }
   }

   public void setTarget(DialogDisplayer target) {
      // A self-target would make every forwarded call recurse without end.
      Log2.assertTrue(target != this);
      this.target = target;
   }

   private DialogDisplayer getTarget() {
      if (this.target == null) {
         if (!Debug.isRelease()) {
            IllegalStateException ex = new IllegalStateException("DialogDisplayer needs to be set before");
            ex.initCause(this.creationStack);
            throw ex;
         } else {
            return SwtThreads.getIdleTasks().getDefaultDisplayer();
         }
      } else {
         return this.target;
      }
   }
}
