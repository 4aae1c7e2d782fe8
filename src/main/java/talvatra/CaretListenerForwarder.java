package talvatra;

import java.util.Iterator;

/**
 * Passes each caret move on to the panel's listeners, then updates the layout.
 */
class CaretListenerForwarder implements CaretListener {
    final AreaPanel owner;

    CaretListenerForwarder(AreaPanel owner) {
        this.owner = owner;
    }

    @Override
    public void caretMoved(int lineIndex, int columnIndex) {
        Iterator<CaretListener> it = this.owner.changeListeners.iterator();
        while (it.hasNext()) {
            it.next().caretMoved(lineIndex, columnIndex);
        }
        // Layout is updated only after every listener has been told about the move.
        this.owner.updateLayout();
    }
}
