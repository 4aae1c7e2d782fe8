/*
 * Funnels change, row-selection and focus-gained events into one LayoutCallback.onDone call, so a
 * caller needs only one callback for all of them.
 */
package talvatra;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class SelectionRefreshListener2 extends FocusAdapter implements RowSelectionListener3, ChangeListener11 {
    final TagBrowserModel2 owner;
    final LayoutCallback callback;

    SelectionRefreshListener2(TagBrowserModel2 owner, LayoutCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onChanged() {
        this.callback.onDone();
    }

    @Override
    public void rowSelectionChanged() {
        this.callback.onDone();
    }

    /**
     * Overrides FocusAdapter; focus loss stays a no-op.
     */
    public void focusGained(FocusEvent event) {
        this.callback.onDone();
    }

}
