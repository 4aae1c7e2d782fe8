/*
 * Enablement rule for a plain SWT control: apply delegates to
 * EnablementController.setControlEnabled, and releaseFocus always declines to take focus.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Control;

class ControlEnablement implements EnablementRule {
   private final Control control;

   ControlEnablement(Control control) {
      this.control = control;
   }

   @Override
   public void apply(boolean enabled, List focusTargets) {
      EnablementController.setControlEnabled(this.control, enabled, focusTargets);
   }

   @Override
   public boolean releaseFocus() {
      return false;
   }
}
