/*
 * Relays each caret move to every listener registered on the owning view, in list order, and then
 * refreshes that view's status once.
 */
package talvatra;

import java.util.List;

class CaretForwarder implements CaretListener {

    final DiffView owner;

    CaretForwarder(DiffView owner) {
        this.owner = owner;
    }

    @Override
    public void caretMoved(int y, int x) {
        for (CaretListener l : (List<CaretListener>) owner.caretListeners) {
            l.caretMoved(y, x);
        }

        owner.refreshStatus();
    }
}
