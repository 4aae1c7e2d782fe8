/*
 * One dependent target: apply sets its enabled state, and releaseFocus reports whether it took
 * focus.
 */
package talvatra;

import java.util.List;

public interface EnablementRule {
   void apply(boolean enabled, List focusTargets);

   boolean releaseFocus();
}
