/*
 * Fans a caret move out to the owner's view listeners, then lays the owner out again and queues
 * the group notification to run later.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;

import com.miratra.app.gui.SwtThreads;

/**
 * Passes each caret move in either pane on to the compare view's listeners, then updates the
 * layout. The group listeners are told once the pane has also moved its selection, which the
 * current change is read from.
 */
class CaretPositionListener implements CaretListener {
  final TextCompareView owner;

  CaretPositionListener(TextCompareView owner) {
    this.owner = owner;
  }

  @Override
  public void caretMoved(int line, int column) {
    // A copy, so a listener may add or remove listeners while being told.
    Iterator it = new ArrayList(owner.viewListeners).iterator();
    while (it.hasNext()) {
      ((CaretListener) it.next()).caretMoved(line, column);
    }
    // Runs only after every listener has been told.
    owner.updateLayout();
    // Queued rather than called, so it runs after this event finishes; the left pane is passed
    // along with the task.
    SwtThreads.runAsync(owner::notifyGroupChanged, owner.leftPane);
  }
}
