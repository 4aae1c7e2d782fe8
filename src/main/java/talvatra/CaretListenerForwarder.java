package talvatra;

import java.util.Iterator;

import com.miratra.app.gui.SwtThreads;

/**
 * Passes each caret move on to the panel's listeners, then updates the layout. The group listeners
 * are told once the pane has also moved its selection, which the current change is read from.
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
        SwtThreads.runAsync(this.owner::fireGroupChanged, this.owner.mergePane);
    }
}
