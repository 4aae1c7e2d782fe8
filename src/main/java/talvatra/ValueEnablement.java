/*
 * Controller whose condition holds while the ChoiceGroup is enabled and its value equals the
 * expected value under Objects.equals, so a null expected value matches a null selection.
 */
package talvatra;

import java.util.List;
import java.util.Objects;

final class ValueEnablement extends EnablementController {
   final ChoiceGroup selector;
   final Object expectedValue;

   ValueEnablement(List controls, EnablementRule[] rules, ChoiceGroup choiceGroup, Object value) {
      super(controls, rules, null);
      // assigned before the first update, which evaluates the condition
      selector = choiceGroup;
      expectedValue = value;
      this.update(false);
   }

   @Override
   protected boolean isConditionMet() {
      return this.selector.isEnabled() && Objects.equals(this.selector.getValue(), this.expectedValue);
   }
}
