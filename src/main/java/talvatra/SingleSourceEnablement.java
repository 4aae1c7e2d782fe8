package talvatra;

import java.util.List;

final class SingleSourceEnablement extends EnablementController {
   final CheckBoxField source;

   SingleSourceEnablement(List controls, EnablementRule[] rules, CheckBoxField checkBox) {
      // assigned before the super call, which already evaluates the condition
      source = checkBox;
      super(controls, rules, null);
   }

   @Override
   protected boolean isConditionMet() {
      // A disabled checkbox counts as unmet even when it is checked.
      return this.source.isEnabled() && this.source.isSelected();
   }
}
