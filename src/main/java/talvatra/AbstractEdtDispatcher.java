/*
 * Moves EdtRunnables from worker threads onto the SWT thread, where each runs with the
 * DialogDisplayer given at construction; subclasses decide disposal, and this dispatcher is passed
 * to runAsync as its owner.
 */
package talvatra;

import com.miratra.app.gui.Disposable;
import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

abstract class AbstractEdtDispatcher implements Disposable, EdtDispatchable {
   private final DialogDisplayer target;

   protected AbstractEdtDispatcher(@NotNull DialogDisplayer target) {
      this.target = target;
   }

   @Override
   public void dispatch(@NotNull EdtRunnable edtRunnable) {
      SwtThreads.checkNotSwtThread();
      SwtThreads.runAsync(() -> {
         edtRunnable.runInEdt(target);
      }, this);
   }
}
