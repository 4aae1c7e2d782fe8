/*
 * Controller driven by one check box: the condition holds only while the box is both enabled and
 * selected, and it is first evaluated during construction.
 */
package talvatra;

import java.util.List;

final class SingleSourceEnablement extends EnablementController {
   final CheckBoxField source;

   SingleSourceEnablement(List controls, EnablementRule[] rules, CheckBoxField checkBox) {
      super(controls, rules, null);
      // assigned before the first update, which evaluates the condition
      source = checkBox;
      this.update(false);
   }

   @Override
   protected boolean isConditionMet() {
      return this.source.isEnabled() && this.source.isSelected();
   }
}
