/*
 * Forwards each selection event of a ComboInput's combo to its fireChange.
 */
package talvatra;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ComboSelectionListener extends SelectionAdapter {
    final ComboInput owner;

    ComboSelectionListener(ComboInput input) {
        owner = input;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.fireChange();
    }
}
