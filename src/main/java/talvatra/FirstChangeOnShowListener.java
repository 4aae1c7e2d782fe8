/*
 * Paint listener that resumes a load skipped while its ToolbarPreview was hidden: on the next
 * paint it clears the flag and scrolls to the first change.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FirstChangeOnShowListener implements Listener {
    final ToolbarControl owner;

    FirstChangeOnShowListener(ToolbarControl control) {
        this.owner = control;
    }

    @Override
    public void handleEvent(Event event) {
        if (this.owner.owner.hidden) {
            this.owner.owner.hidden = false;
            this.owner.owner.scrollTo(SelectMode.TO_FIRST_CHANGE);
        }
    }
}
