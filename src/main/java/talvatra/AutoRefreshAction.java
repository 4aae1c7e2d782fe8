/*
 * Runs the view's layout update as a ThrottledTask; the delay, repeat flag and DisposeCheck go
 * straight to the superclass, which decides when doRun fires.
 */
package talvatra;

import com.miratra.app.gui.DisposeCheck;

class AutoRefreshAction extends ThrottledTask {
   final RevisionsView view;

   AutoRefreshAction(RevisionsView view, int delay, boolean repeat, DisposeCheck scheduler) {
      super(delay, repeat, scheduler);
      this.view = view;
   }

   @Override
   protected void doRun() {
      this.view.updateLayout();
   }
}
