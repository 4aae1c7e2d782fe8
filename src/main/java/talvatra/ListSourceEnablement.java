/*
 * Controller whose condition holds when at least one item in the list is both enabled and
 * selected; an empty list never meets it.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

final class ListSourceEnablement extends EnablementController {
   final List sourceList;

   ListSourceEnablement(List controls, EnablementRule[] rules, List items) {
      super(controls, rules, null);
      // assigned before the first update, which evaluates the condition
      sourceList = items;
      this.update(false);
   }

   @Override
   protected boolean isConditionMet() {
      Iterator iterator = this.sourceList.iterator();

      ButtonBinding item;
      do {
         if(!iterator.hasNext()) {
            return false;
         }

         item = (ButtonBinding)iterator.next();
      } while(!item.isEnabled() || !item.isSelected());

      return true;
   }
}
